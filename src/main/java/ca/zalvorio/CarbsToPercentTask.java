package ca.zalvorio;

import android.os.Handler;

import app.util.NutritionUtils;

/**
 * Same grams-to-percent step as ProteinToPercentTask, but for the carbs fields at 4 calories
 * per gram.
 */
public class CarbsToPercentTask implements Runnable {
    public final CarbsToPercentWatcher watcher;
    public final Handler handler;
    public final String gramsText;

    /**
     * Written on the worker thread and read on the UI thread only after the post below.
     */
    public int percent;

    public CarbsToPercentTask(CarbsToPercentWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        gramsText = watcher.gramsField.getText().toString();
        // Stays 0 until run() has finished.
        percent = 0;
    }

    /**
     * A dailyCalories of 0 makes percentOf return Integer.MAX_VALUE, or 0 when the grams are 0.
     */
    @Override
    public void run() {
        // For example, 50 g × 4 gives 200 calories, and 200 of 2000 is about 10 percent.
        percent = NutritionUtils.percentOf(Float.parseFloat(gramsText) * 4, watcher.dailyCalories, 100);
        // Posts through the watcher's handler, so the field is updated on that thread, not this
        // worker.
        handler.post(new CarbsPercentTextUpdater(this));
    }
}
