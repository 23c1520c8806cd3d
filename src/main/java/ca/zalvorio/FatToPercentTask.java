package ca.zalvorio;

import android.os.Handler;

import app.util.NutritionUtils;

/**
 * Worker-thread step from fat grams to percent. Fat counts 9 calories per gram, not 4.
 */
public class FatToPercentTask implements Runnable {
    public final FatToPercentWatcher watcher;
    public final Handler handler;
    public final String fatText;

    public int percent;

    public FatToPercentTask(FatToPercentWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        fatText = watcher.fatField.getText().toString();
        percent = 0;
    }

    @Override
    public void run() {
        // For example, 20 g × 9 gives 180 calories, and 180 of 2000 is about 9 percent.
        percent = NutritionUtils.percentOf(Float.parseFloat(fatText) * 9, watcher.dailyCalories, 100);
        handler.post(new FatPercentTextUpdater(this));
    }
}
