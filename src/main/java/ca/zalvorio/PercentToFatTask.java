package ca.zalvorio;

import android.os.Handler;
import android.util.Log;

/**
 * Worker-thread step from percent to fat grams, at 9 calories per gram.
 */
public class PercentToFatTask implements Runnable {
    public final PercentToFatWatcher watcher;
    public final Handler handler;

    public float grams;

    public PercentToFatTask(PercentToFatWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        grams = 0f;
    }

    @Override
    public void run() {
        // The percent field takes whole numbers only (inputType number), so it parses as an integer.
        int percent = Integer.parseInt(watcher.percentField.getText().toString());
        // For example, 30 percent of 2000 is 600 calories, and 600 / 9 is about 66.7 g.
        grams = (percent / 100f) * watcher.dailyCalories / 9;
        Log.d("pTag percent", String.valueOf(percent));
        Log.d("pTag daily cals", String.valueOf(watcher.dailyCalories));
        Log.d("pTag grams", String.valueOf(grams));
        handler.post(new FatTextUpdater(this));
    }
}
