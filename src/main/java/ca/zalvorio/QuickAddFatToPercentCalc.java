package ca.zalvorio;

import android.os.Handler;

import app.util.NutritionUtils;

/**
 * Runs off the UI thread and posts its result to QuickAddFatToPercentUpdater.
 */
public class QuickAddFatToPercentCalc implements Runnable {
    public final QuickAddFatToPercentWatcher watcher;
    public int result;
    public final Handler handler;
    public final String firstText;

    public QuickAddFatToPercentCalc(QuickAddFatToPercentWatcher nonaIntWatcher, Handler h) {
        watcher = nonaIntWatcher;
        handler = h;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        firstText = watcher.first.getText().toString();
        result = 0;
    }

    @Override
    public void run() {
        float nutrientPerQty = Float.parseFloat(firstText);

        int qty = 0;
        // A blank, zero, negative or unparsable quantity gives a result of 0.
        if (watcher.second.length() >= 1) {
            try {
                qty = Integer.parseInt(watcher.second.getText().toString());
            } catch (NumberFormatException e) {
                // swallow
            }
        }
        if (qty > 0) {
            // The nutrient value is multiplied by 9 here, where the protein and carbs classes use 4.
            result = NutritionUtils.percentOf(nutrientPerQty * 9.0f, qty, 100.0f);
        } else {
            result = 0;
        }
        handler.post(new QuickAddFatToPercentUpdater(this));
    }

}
