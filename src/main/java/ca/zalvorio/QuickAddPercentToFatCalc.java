package ca.zalvorio;

import android.os.Handler;

/**
 * Runs off the UI thread and posts its result to QuickAddPercentToFatUpdater.
 */
public class QuickAddPercentToFatCalc implements Runnable {
    public final QuickAddPercentToFatWatcher watcher;
    public float result;
    public final Handler handler;
    public final String firstText;

    public QuickAddPercentToFatCalc(QuickAddPercentToFatWatcher nonaFloatReverseWatcher, Handler h) {
        watcher = nonaFloatReverseWatcher;
        handler = h;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        firstText = watcher.first.getText().toString();
        result = 0.0f;
    }

    @Override
    public void run() {
        float fat_per_100g = Float.parseFloat(firstText);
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
            // For example, 18 and a quantity of 50 give 18/100*50/9 = 1.0.
            result = ((float) fat_per_100g / 100.0f) * (float) qty / 9.0f;
        } else {
            result = 0.0f;
        }
        handler.post(new QuickAddPercentToFatUpdater(this));
    }

}
