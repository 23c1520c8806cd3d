package ca.zalvorio;

import android.os.Handler;

/**
 * Runs off the UI thread and posts to QuickAddPercentToCarbsUpdater.
 */
public class QuickAddPercentToCarbsCalc implements Runnable {
    public final QuickAddPercentToCarbsWatcher watcher;
    public float result;
    public final Handler handler;
    public final String firstText;

    public QuickAddPercentToCarbsCalc(QuickAddPercentToCarbsWatcher quadFloatCalc, Handler h) {
        watcher = quadFloatCalc;
        handler = h;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        firstText = watcher.first.getText().toString();
        result = 0.0f;
    }

    @Override
    public void run() {
        float nutrientPer100 = Float.parseFloat(firstText);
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
            // For example, 40 and a quantity of 25 give 40/100*25/4 = 2.5.
            result = ((float) nutrientPer100 / 100.0f) * (float) qty / 4.0f;
        } else {
            result = 0.0f;
        }
        handler.post(new QuickAddPercentToCarbsUpdater(this));
    }

}
