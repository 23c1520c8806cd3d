package app.ui;

/**
 * Holds one row of a saved-food list and whether it is selected. The no-argument constructor
 * leaves every field at zero or false.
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

  /**
   * Built from a food row as (_id, calories, protein, carbs, fat, selected): timeMillis holds the
   * row id, servings the calories, kcal the protein, protein the carbs and grams the fat, the
   * order in which createMeal sums them.
   */
  public FoodEntry(long time, int servings, float kcal, float protein, float grams, boolean isValid)
  {
    this.timeMillis = time;
    this.servings = servings;
    this.grams = grams;
    this.kcal = kcal;
    this.protein = protein;
    this.isValid = isValid;
  }
}
