package ca.zalvorio;

import android.os.Handler;
import android.util.Log;

/**
 * Percent-to-grams step for the second field pair, at 4 calories per gram.
 */
public class PercentToGramsTask2 implements Runnable {
    public final PercentToGramsWatcher2 watcher;
    public final Handler handler;

    public float grams;

    public PercentToGramsTask2(PercentToGramsWatcher2 watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        grams = 0.0f;
    }

    @Override
    public void run() {
        // The percent field takes whole numbers only (inputType number), so it parses as an integer.
        int percent = Integer.parseInt(watcher.percentField.getText().toString());
        // For example, 25 percent of 2000 gives 500 calories, which is 125 g.
        grams = (percent / 100f) * watcher.dailyCalories / 4;
        Log.d("pTag percent", String.valueOf(percent));
        Log.d("pTag daily cals", String.valueOf(watcher.dailyCalories));
        Log.d("pTag grams", String.valueOf(grams));
        handler.post(new GramsTextUpdater2(this));
    }
}
