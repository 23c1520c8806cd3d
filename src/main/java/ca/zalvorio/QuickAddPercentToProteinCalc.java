package ca.zalvorio;

import android.os.Handler;

/**
 * Runs off the UI thread and posts to QuickAddPercentToProteinUpdater.
 */
public class QuickAddPercentToProteinCalc implements Runnable {
    public final QuickAddPercentToProteinWatcher watcher;
    public float result;
    public final Handler handler;
    public final String firstText;

    public QuickAddPercentToProteinCalc(QuickAddPercentToProteinWatcher quadFloatWatcher, Handler h) {
        watcher = quadFloatWatcher;
        handler = h;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        firstText = watcher.first.getText().toString();
        result = 0.0f;
    }

    @Override
    public void run() {
        float nutrientPer100 = Float.parseFloat(firstText);
        int qty = 0;
        // An empty, zero, negative or unparsable quantity gives a result of 0.
        if (watcher.second.length() >= 1) {
            try {
                qty = Integer.parseInt(watcher.second.getText().toString());
            } catch (NumberFormatException e) {
                // swallow
            }
        }
        if (qty > 0) {
            // For example, 20 and a quantity of 50 give 20/100*50/4 = 2.5.
            result = ((float) nutrientPer100 / 100.0f) * (float) qty / 4.0f;
        } else {
            result = 0.0f;
        }
        handler.post(new QuickAddPercentToProteinUpdater(this));
    }

}
