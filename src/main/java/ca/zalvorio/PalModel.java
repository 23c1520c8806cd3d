/*
 * Holds one row of the pal table in memory. PalDataSource fills it through the setters in the
 * table's column order, and enabled is the same integer flag that pal_enabled stores, where 1
 * means enabled.
 */
package ca.zalvorio;

public class PalModel {

	public long id;
	public String name;
	public String email;
	public String status;
	public int enabled;
	public String notifiedDate;

	public PalModel(){

	}

	/**
	 * Sets all six columns in one call, as an alternative to filling an empty instance through the
	 * setters.
	 */
	public PalModel(long id, String name, String email, String status, int enabled, String notifiedDate) {

		super();
		this.id = id;
		this.name = name;
		this.email = email;
		this.status = status;
		this.enabled = enabled;
		this.notifiedDate = notifiedDate;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNotifiedDate() {
		return notifiedDate;
	}

	public void setNotifiedDate(String notifiedDate) {
		this.notifiedDate = notifiedDate;
	}
}
