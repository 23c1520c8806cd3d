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
    public final String firstText;

    public QuickAddCarbsToPercentCalc(QuickAddCarbsToPercentWatcher quadIntLimitWatcher, Handler h) {
        watcher = quadIntLimitWatcher;
        handler = h;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        firstText = watcher.first.getText().toString();
        result = 0;
    }

    @Override
    public void run() {
        float nutrientPerQty = Float.parseFloat(firstText);
        int qty = 0;
        // A blank, zero, negative or unparsable quantity leaves the result at 0.
        if (watcher.second.length() >= 1) {
            try {
                qty = Integer.parseInt(watcher.second.getText().toString());
            } catch (NumberFormatException e) {
                // swallow
            }
        }
        if (qty > 0) {
           // The nutrient value is multiplied by 4, then scaled by quantity over 100.
           result = NutritionUtils.percentOf(nutrientPerQty * 4.0f, qty, 100.0f);
        } else {
            result = 0;
        }
        handler.post(new QuickAddCarbsToPercentUpdater(this));
    }

}
