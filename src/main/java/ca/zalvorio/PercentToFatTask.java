package ca.zalvorio;

import android.os.Handler;
import android.util.Log;

/**
 * Worker-thread step from percent to fat grams, at 9 calories per gram.
 */
public class PercentToFatTask implements Runnable {
    public final PercentToFatWatcher watcher;
    public final Handler handler;
    public final String percentText;

    public float grams;

    public PercentToFatTask(PercentToFatWatcher watcher, Handler handler) {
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
        // For example, 30 percent of 2000 is 600 calories, and 600 / 9 is about 66.7 g.
        grams = (percent / 100f) * watcher.dailyCalories / 9;
        Log.d("pTag percent", String.valueOf(percent));
        Log.d("pTag daily cals", String.valueOf(watcher.dailyCalories));
        Log.d("pTag grams", String.valueOf(grams));
        handler.post(new FatTextUpdater(this));
    }
}
