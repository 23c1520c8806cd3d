/*
 * Saves a searched food as a new entry when its favourite button is clicked. The name, brand and
 * macro values are fixed when the adapter binds the row, and the click stamps the current time and
 * hands everything to the search activity's save method.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FoodAddClickListener implements View.OnClickListener{
    /**
     * The adapter's context must be a SearchActivity, or the cast in onClick fails.
     */
    public final SearchedFoodAdapter adapter;
    public final String name;
    public final String brand;
    public final int calories;
    public final float protein;
    public final float carbs;
    public final float fat;
    public final float amount;
    public final String unit;
    public final String foodId;

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        // A fixed US locale keeps the yyyy-MM-dd HH:mm:ss stamp in ASCII digits whatever the
        // device language.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String nowDate = df.format(cal.getTime());

        //Save Food Entry
        ((SearchActivity) adapter.context).saveNewFood(true, name, brand, 1000, calories,
                protein, carbs, fat, 0, 1, amount, unit, 0f,
                "", foodId, nowDate);
    }

    public FoodAddClickListener(SearchedFoodAdapter adapter, String name, String brand, int calories, float protein, float carbs, float fat, float amount, String unit, String foodId) {
        this.adapter = adapter;
        this.name = name;
        this.brand = brand;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.amount = amount;
        this.unit = unit;
        this.foodId = foodId;
    }
}
