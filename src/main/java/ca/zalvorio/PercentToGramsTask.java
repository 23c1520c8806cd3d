package ca.zalvorio;

import android.os.Handler;
import android.util.Log;

/**
 * Worker-thread step of the percent-to-grams conversion, using 4 calories per gram.
 */
public class PercentToGramsTask implements Runnable {
    public final PercentToGramsWatcher watcher;
    public final Handler handler;

    public float grams;

    public PercentToGramsTask(PercentToGramsWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        grams = 0f;
    }

    @Override
    public void run() {
        // The percent field takes whole numbers only (inputType number), so it parses as an integer.
        int percent = Integer.parseInt(watcher.percentField.getText().toString());
        // For example, 25 percent of 2000 calories is 500 calories, and 500 / 4 gives 125 g.
        grams = (percent / 100f) * watcher.dailyCalories / 4;
        Log.d("pTag percent", String.valueOf(percent));
        Log.d("pTag daily cals", String.valueOf(watcher.dailyCalories));
        Log.d("pTag grams", String.valueOf(grams));
        handler.post(new GramsTextUpdater(this));
    }
}
