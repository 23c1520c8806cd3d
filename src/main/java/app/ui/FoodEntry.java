package app.ui;

/**
 * Holds one row of a saved-food list and whether it is selected. The no-argument constructor
 * leaves every field at zero or false.
 */
public class FoodEntry {
  public int calories;
  public float protein;
  public float carbs;
  public long id;
  public float fat;
  public boolean checked;

  public FoodEntry() {
  }

  /**
   * Built from a food row as (_id, calories, protein, carbs, fat, selected), the values that
   * createMeal sums.
   */
  public FoodEntry(long id, int calories, float protein, float carbs, float fat, boolean checked)
  {
    this.id = id;
    this.calories = calories;
    this.fat = fat;
    this.protein = protein;
    this.carbs = carbs;
    this.checked = checked;
  }
}
