/*
 * Holds one row of the weight table; toString returns only the timestamp, so anything that
 * displays the object as text shows its timestamp.
 */
package ca.zalvorio;

/**
 * Data object for weight entries
 */

public class WeightModel {
	public long id;
	public float weight;
	public String timestamp;
	public int weightWeek;

	public WeightModel() {
	}

	public WeightModel(long id, float weight, String timestamp, int weightWeek) {

		this.id = id;
		this.weight = weight;
		this.timestamp = timestamp;
		this.weightWeek = weightWeek;

	}


	public long getId() {
		return id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Boxes the float; setWeight unboxes its Float argument, so passing null throws
	 * NullPointerException.
	 */
	public Float getWeight() {
		return weight;
	}

	public int getWeightWeek() {
		return weightWeek;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}
	
	public void setWeightWeek(int weightWeek) {
		this.weightWeek = weightWeek;
	}

	@Override
	public String toString() {
		return timestamp;
	}
}
