package ca.zalvorio;

import android.os.Handler;

/**
 * Runs off the UI thread and posts its result to QuickAddPercentToFatUpdater.
 */
public class QuickAddPercentToFatCalc implements Runnable {
    public final QuickAddPercentToFatWatcher watcher;
    public float result;
    public final Handler handler;
    public final String percentText;

    public QuickAddPercentToFatCalc(QuickAddPercentToFatWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        percentText = watcher.percentField.getText().toString();
        result = 0.0f;
    }

    @Override
    public void run() {
        float percent = Float.parseFloat(percentText);
        int calories = 0;
        // A blank, zero, negative or unparsable calorie count gives a result of 0.
        if (watcher.caloriesField.length() >= 1) {
            try {
                // parseInt takes whole numbers only, so "50.5" calories counts as 0.
                calories = Integer.parseInt(watcher.caloriesField.getText().toString());
            } catch (NumberFormatException e) {
                // swallow
            }
        }
        if (calories > 0) {
            // For example, 18 percent of 50 calories gives 18/100*50/9 = 1.0 g.
            result = (percent / 100.0f) * calories / 9.0f;
        } else {
            result = 0.0f;
        }
        // Posted even for a 0 result, so a blank calorie count shows "0.0" grams.
        handler.post(new QuickAddPercentToFatUpdater(this));
    }

}
