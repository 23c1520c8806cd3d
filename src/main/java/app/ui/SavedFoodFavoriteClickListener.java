/*
 * Click listener that stores a food with fixed values as a new food record through the hosting
 * SearchActivity's saveNewFood, stamped with the current local time. All nutrition values come
 * from the constructor, and the owner's context must be a SearchActivity or the cast throws.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SavedFoodFavoriteClickListener implements View.OnClickListener {

    public final FoodSearchController owner;
    public final String foodName;
    public final String foodDesc;
    public final int calories;
    public final float protein;
    public final float carbs;
    public final float fat;
    public final float amount;
    public final String unit;

    public SavedFoodFavoriteClickListener(
            FoodSearchController owner,
            String foodName,
            String foodDesc,
            int calories,
            float protein,
            float carbs,
            float fat,
            float amount,
            String unit
    ) {
        this.owner = owner;
        this.foodName = foodName;
        this.foodDesc = foodDesc;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.amount = amount;
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {

        // Persist the transaction
        Calendar cal = Calendar.getInstance();
        // Locale.US keeps the yyyy-MM-dd HH:mm:ss digits Western whatever the device locale is.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String timestamp = timestampFormat.format(cal.getTime());

        ((SearchActivity) owner.context).saveNewFood(true, foodName, foodDesc, 1000, calories, protein, carbs, fat, 0, 1, amount, unit, 0, "", "0", timestamp);
    }
}
