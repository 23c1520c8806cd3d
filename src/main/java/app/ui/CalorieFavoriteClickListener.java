/*
 * Captures a logged row's nutrition values when the listener is built and, on a tap, passes them
 * to EditCaloriesActivity.saveCustomFood with the current time as a timestamp.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.EditCaloriesActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Favourite button of a logged food row: saves the food as a favourite (category 1000, favorite
 * 1), so it can be logged again from the search screen.
 */
public class CalorieFavoriteClickListener implements View.OnClickListener {

    public final FoodListAdapter adapter;
    public final String name;
    public final String desc;
    public final int calories;
    public final float protein;
    public final float carbs;
    public final float fat;
    public final float amount;
    public final String amountUnit;

    public CalorieFavoriteClickListener(FoodListAdapter adapter, String name, String desc, int calories, float protein, float carbs, float fat, float amount, String amountUnit) {
        this.adapter = adapter;
        this.name = name;
        this.desc = desc;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.fat = fat;
        this.amount = amount;
        this.amountUnit = amountUnit;
    }

    @Override
    public void onClick(View v) {
        // Locale.US keeps the timestamp's digits and separators the same whatever the device
        // language. The arguments after fat, other than amount and its unit, are the same
        // constants for every favourite. adapter.context must be an EditCaloriesActivity, or the
        // cast throws ClassCastException.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        ((EditCaloriesActivity) adapter.context).saveCustomFood(name, desc, 1000, calories,
                protein, carbs, fat, 0, 1, amount, amountUnit, 0F, "", "0", formattedDate);
    }
}
