package ca.zalvorio;

import android.os.Handler;
import android.util.Log;

/**
 * Percent-to-grams step for the carbs fields, at 4 calories per gram.
 */
public class PercentToCarbsTask implements Runnable {
    public final PercentToCarbsWatcher watcher;
    public final Handler handler;
    public final String percentText;

    /**
     * Public and mutable so the posted CarbsTextUpdater can read it; it stays 0 until run() sets
     * it.
     */
    public float grams;

    public PercentToCarbsTask(PercentToCarbsWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        percentText = watcher.percentField.getText().toString();
        grams = 0.0f;
    }

    @Override
    public void run() {
        // A decimal percent, which the watcher accepts, parses as well as a whole one.
        float percent = Float.parseFloat(percentText);
        // For example, 25 percent of 2000 gives 500 calories, which is 125 g.
        grams = (percent / 100f) * watcher.dailyCalories / 4;
        // These tags are the same as PercentToProteinTask's, so a "pTag" log filter shows both
        // conversions mixed.
        Log.d("pTag percent", String.valueOf(percent));
        Log.d("pTag daily cals", String.valueOf(watcher.dailyCalories));
        Log.d("pTag grams", String.valueOf(grams));
        handler.post(new CarbsTextUpdater(this));
    }
}
