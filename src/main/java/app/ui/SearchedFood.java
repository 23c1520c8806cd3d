package app.ui;

/**
 * One food found by a search, the barcode scan, the photo or the smart snack. Every value is kept
 * as the text it came in, and SearchedFoodAdapter turns it into numbers when a row is bound.
 */
public class SearchedFood {
    public String id;
    public String name;
    public String brand;
    public String calories;
    public String protein;
    public String carbs;
    public String fat;
    public String amount;
    public String unit;
    public String grams;
    public String fiber;
    public boolean selected;

    /**
     * Every text argument has the same String type, so a swapped order still compiles. Callers
     * must pass them in field order.
     */
    public SearchedFood(String id, String name, String brand, String calories, String protein, String carbs, String fat, String amount, String unit, String grams, String fiber, boolean selected) {
        this.id = id;
        this.name = name;
        this.brand = brand;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.amount = amount;
        this.unit = unit;
        this.grams = grams;
        this.fiber = fiber;
        this.selected = selected;
    }
}
