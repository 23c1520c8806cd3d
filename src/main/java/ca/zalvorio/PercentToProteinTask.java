package ca.zalvorio;

import android.os.Handler;
import android.util.Log;

/**
 * Worker-thread step of the percent-to-grams conversion, using 4 calories per gram.
 */
public class PercentToProteinTask implements Runnable {
    public final PercentToProteinWatcher watcher;
    public final Handler handler;
    public final String percentText;

    /**
     * Public and mutable so ProteinTextUpdater can read it once run() has set it; before that it
     * is 0.
     */
    public float grams;

    public PercentToProteinTask(PercentToProteinWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        percentText = watcher.percentField.getText().toString();
        grams = 0f;
    }

    @Override
    public void run() {
        // A decimal percent, which the watcher accepts, parses as well as a whole one.
        float percent = Float.parseFloat(percentText);
        // For example, 25 percent of 2000 calories is 500 calories, and 500 / 4 gives 125 g.
        grams = (percent / 100f) * watcher.dailyCalories / 4;
        // These tags are the same as PercentToCarbsTask's, so a "pTag" filter shows both
        // conversions together.
        Log.d("pTag percent", String.valueOf(percent));
        Log.d("pTag daily cals", String.valueOf(watcher.dailyCalories));
        Log.d("pTag grams", String.valueOf(grams));
        handler.post(new ProteinTextUpdater(this));
    }
}
