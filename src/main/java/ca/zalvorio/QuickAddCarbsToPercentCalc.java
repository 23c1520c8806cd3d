package ca.zalvorio;

import android.os.Handler;

import app.util.NutritionUtils;

/**
 * Runs off the UI thread and posts its result to QuickAddCarbsToPercentUpdater.
 */
public class QuickAddCarbsToPercentCalc implements Runnable {
    public final QuickAddCarbsToPercentWatcher watcher;
    public int result;
    public final Handler handler;
    public final String gramsText;

    public QuickAddCarbsToPercentCalc(QuickAddCarbsToPercentWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        gramsText = watcher.gramsField.getText().toString();
        result = 0;
    }

    @Override
    public void run() {
        float grams = Float.parseFloat(gramsText);
        int calories = 0;
        // A blank, zero, negative or unparsable calorie count leaves the result at 0.
        if (watcher.caloriesField.length() >= 1) {
            try {
                // parseInt takes whole numbers only, so "250.5" calories counts as 0.
                calories = Integer.parseInt(watcher.caloriesField.getText().toString());
            } catch (NumberFormatException e) {
                // swallow
            }
        }
        // For example, 10 g with 200 calories gives 40 of 200, which is 20 percent.
        if (calories > 0) {
           // The grams are multiplied by 4 calories each, then taken as a percent of the calories.
           result = NutritionUtils.percentOf(grams * 4.0f, calories, 100.0f);
        } else {
            result = 0;
        }
        handler.post(new QuickAddCarbsToPercentUpdater(this));
    }

}
