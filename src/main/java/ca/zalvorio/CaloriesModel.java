/*
 * Holds one food entry with the same fields as a calories row, exposed both as public fields and
 * through getters and setters. The full constructor fills every field. The empty constructor
 * leaves numbers at 0 and strings null, and cursorToCalorie starts from it before setting id,
 * calories and timestamp.
 */
package ca.zalvorio;

public class CaloriesModel {
    public float amount;
    public String amountUnit;
    public int calories;
    public float carbs;
    public String description;
    public float fat;
    /**
     * Generated _id of the row; it is 0 until set.
     */
    public long id;
    public String name;
    public float portion;
    public float protein;
    /**
     * Kept as text; the range queries compare it as a string.
     */
    public String timestamp;

    /**
     * Used when fields are filled one by one through the setters.
     */
    public CaloriesModel() {
    }

    public CaloriesModel(long id, String name, String description, int calories, float protein, float carbs, float fat, float portion, float amount, String amountUnit, String timestamp) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.portion = portion;
        this.amount = amount;
        this.amountUnit = amountUnit;
        this.timestamp = timestamp;
    }

    public float getAmount() {
        return this.amount;
    }

    public String getAmountUnit() {
        return this.amountUnit;
    }

    public int getCalories() {
        return this.calories;
    }

    public float getCarbs() {
        return this.carbs;
    }

    public String getDescription() {
        return this.description;
    }

    public float getFat() {
        return this.fat;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public float getPortion() {
        return this.portion;
    }

    public float getProtein() {
        return this.protein;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setAmountUnit(String amountUnit) {
        this.amountUnit = amountUnit;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCarbs(float carbs) {
        this.carbs = carbs;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortion(float portion) {
        this.portion = portion;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Renders the model as its timestamp alone, so any view that prints it through toString shows
     * that text. It returns null if the timestamp was never set.
     */
    @Override
    public String toString() {
        return this.timestamp;
    }
}
