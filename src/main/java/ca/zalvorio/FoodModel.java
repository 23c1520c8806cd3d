/*
 * Holds one food entry's identity, nutrition and serving data as public fields with matching
 * getters and setters. The full constructor sets all sixteen fields, while the empty one leaves
 * numbers at zero and strings null for filling through setters. Nothing is validated or derived
 * here, so totals and units are whatever callers store.
 */
package ca.zalvorio;

//food model holds all calorie related metadata
public class FoodModel {
    public long id;
    public int category;
    /**
     * Text identifier kept apart from the numeric id.
     */
    public String foodId;
    public String name;
    public String descripiton;
    public String timestamp;

    public int calories;
    public float protein;
    public float carbs;
    public float fat;

    public float amount; //amount of ingredient given an amount unit
    public String amountUnit; //the amount of unit of ingredient
    /**
     * Weight and weightUnit form a second measure, separate from amount and amountUnit.
     */
    public float weight;
    public String weightUnit;

    public int favorite; //integer for indicating if it is being used as a favorite
    public int frequency;

    public FoodModel() { }
    /**
     * Parameter order differs from field order: descripiton comes before category, frequency
     * before favorite, and foodId and timestamp come last, so positional calls must follow this
     * list.
     */
    public FoodModel(//food constructor
                         long id,
                         String name,
                         String descripiton,
                         int category,
                         int calories,
                         float protein,
                         float carbs,
                         float fat,
                         int frequency,
                         int favorite,
                         float amount,
                         String amountUnit,
                         float weight,
                         String weightUnit,
                         String foodId,
                         String timestamp) {
        this.id = id;
        this.name = name;
        this.descripiton = descripiton;
        this.category = category;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.frequency = frequency;
        this.favorite = favorite;
        this.amount = amount;
        this.amountUnit = amountUnit;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.foodId = foodId;
        this.timestamp = timestamp;
    }

    public String getFoodId() {
        return foodId;
    }

    public float getAmount() { return amount; }

    public String getAmountUnit() { return amountUnit; }

    public float getWeight() { return weight; }

    public String getWeightUnit() { return weightUnit; }

    public float getCarbs() {
        return carbs;
    }

    public float getProtein() {
        return protein;
    }

    public float getFat() {
        return fat;
    }

    public int getCalories() { return calories;}

    public int getCategory() { return category;}

    public long getId() {
        return id;
    }
    public int getFavorite() { return favorite; }
    public int getFrequency() { return frequency; }

    /**
     * Returns the descripiton field; its setter is named setDescripiton, so the getter and setter
     * names don't pair.
     */
    public String getDescription() { return descripiton; }

    public String getTimestamp() { return timestamp; }

    public String getName() {
        return name;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setDescripiton(String descripiton) {
        this.descripiton = descripiton;
    }

    public void setCategory(int category) { this.category = category; }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setAmount(float amount) { this.amount = amount; }

    public void setWeight(float weight) { this.weight = weight; }

    public void setAmountUnit(String amountUnit) { this.amountUnit = amountUnit; }

    public void setWeightUnit(String weightUnit) { this.weightUnit = weightUnit; }

    public void setCarbs(float carbs) {
        this.carbs = carbs;
    }
    public void setFat(float fat){
        this.fat = fat;
    }
    public void setProtein(float protein){
        this.protein = protein;
    }

    public void setFavorite(int favorite) { this.favorite = favorite; }
    public void setFrequency(int frequency) { this.frequency = frequency; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    /**
     * String conversion yields the timestamp, which is null on an instance built with the empty
     * constructor until setTimestamp runs.
     */
    @Override
    public String toString() {
        return timestamp;
    }
}
