package app.ui;

/**
 * One group total shown above a row of FoodListAdapter (and, one past the last row, the list
 * total), as the texts of its calories, protein, carbs and fat.
 */
public class GroupTotal {

    public boolean enabled;
    public String calories;
    public String protein;
    public String carbs;
    public String fat;

    public GroupTotal(boolean enabled, String calories, String protein, String carbs, String fat) {
        this.enabled = enabled;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
    }
}
