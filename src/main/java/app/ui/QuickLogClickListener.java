package app.ui;

import android.view.View;

import ca.zalvorio.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class QuickLogClickListener implements View.OnClickListener {

    public final FoodSearchController owner;
    public final String foodName;
    public final String foodDesc;
    public final int servings;
    public final float calories;
    public final float carbs;
    public final float fat;
    public final float protein;
    public final String unit;

    public QuickLogClickListener(
            FoodSearchController owner,
            String foodName,
            String foodDesc,
            int servings,
            float calories,
            float carbs,
            float fat,
            float protein,
            String unit
    ) {
        this.owner = owner;
        this.foodName = foodName;
        this.foodDesc = foodDesc;
        this.servings = servings;
        this.calories = calories;
        this.carbs = carbs;
        this.fat = fat;
        this.protein = protein;
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {

        // Persist the transaction
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String timestamp = timestampFormat.format(cal.getTime());

        ((SearchActivity) owner.context).saveNewFood(true, foodName, foodDesc, 1000, servings, calories, carbs, fat, 0, 1, protein, unit, 0, "", "0", timestamp);
    }
}
