package ca.zalvorio;

import android.os.Handler;

import app.util.NutritionUtils;

/**
 * Runs off the UI thread and hands the result to QuickAddProteinToPercentUpdater through the watcher's Handler.
 */
public class QuickAddProteinToPercentCalc implements Runnable {
    public final QuickAddProteinToPercentWatcher watcher;
    public int result;
    public final Handler handler;
    public final String firstText;

    public QuickAddProteinToPercentCalc(QuickAddProteinToPercentWatcher quadIntWatcher, Handler h) {
        watcher = quadIntWatcher;
        handler = h;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        firstText = watcher.first.getText().toString();
        result = 0;
    }

    @Override
    public void run() {
        float nutrientPerQty = Float.parseFloat(firstText);
        int qty = 0;
        // An empty, zero, negative or unparsable quantity leaves qty at 0.
        if (watcher.second.length() >= 1) {
            try {
                qty = Integer.parseInt(watcher.second.getText().toString());
            } catch (NumberFormatException e) {
                // swallow
            }
        }
        if (qty > 0) {
            // The nutrient value is multiplied by 4 before scaling by quantity over 100.
            result = NutritionUtils.percentOf(nutrientPerQty * 4.0f, qty, 100.0f);
        } else {
            result = 0;
        }
        // Posting keeps the EditText update on the UI thread.
        handler.post(new QuickAddProteinToPercentUpdater(this));
    }

}
