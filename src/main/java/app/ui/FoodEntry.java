package app.ui;

/**
 * Holds one logged food with its time in milliseconds. The no-argument constructor leaves every
 * field at zero or false.
 */
public class FoodEntry {
  public int servings;
  public float kcal;
  public float protein;
  public long timeMillis;
  public float grams;
  public boolean isValid;

  public FoodEntry() {
  }

  public FoodEntry(long time, int servings, float grams, float kcal, float protein, boolean isValid)
  {
    this.timeMillis = time;
    this.servings = servings;
    this.grams = grams;
    this.kcal = kcal;
    this.protein = protein;
    this.isValid = isValid;
  }
}
