package ca.zalvorio;

import android.os.Handler;

/**
 * Runs off the UI thread and posts to QuickAddPercentToProteinUpdater.
 */
public class QuickAddPercentToProteinCalc implements Runnable {
    public final QuickAddPercentToProteinWatcher watcher;
    public float result;
    public final Handler handler;
    public final String percentText;

    public QuickAddPercentToProteinCalc(QuickAddPercentToProteinWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        percentText = watcher.percentField.getText().toString();
        result = 0.0f;
    }

    @Override
    public void run() {
        float percent = Float.parseFloat(percentText);
        // Starts at 0, so a blank field skips parsing and falls into the else branch.
        int calories = 0;
        // An empty, zero, negative or unparsable calorie count gives a result of 0.
        if (watcher.caloriesField.length() >= 1) {
            try {
                // parseInt takes whole numbers only, so "50.5" calories counts as 0.
                calories = Integer.parseInt(watcher.caloriesField.getText().toString());
            } catch (NumberFormatException e) {
                // swallow
            }
        }
        if (calories > 0) {
            // For example, 20 percent of 50 calories gives 20/100*50/4 = 2.5 g.
            result = (percent / 100.0f) * calories / 4.0f;
        } else {
            result = 0.0f;
        }
        // Posted even for a 0 result, so the output is reset when the calorie count is blank or
        // invalid.
        handler.post(new QuickAddPercentToProteinUpdater(this));
    }

}
