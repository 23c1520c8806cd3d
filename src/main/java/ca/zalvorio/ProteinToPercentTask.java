package ca.zalvorio;

import android.os.Handler;

import app.util.NutritionUtils;

/**
 * Worker-thread step of the grams-to-percent conversion, started by ProteinToPercentWatcher, which
 * passes a Handler bound to the UI thread.
 */
public class ProteinToPercentTask implements Runnable {
    /**
     * dailyCalories is final in the watcher, so the worker thread sees the value set in its
     * constructor.
     */
    public final ProteinToPercentWatcher watcher;
    public final Handler handler;
    public final String gramsText;

    /**
     * Stays 0 until run() sets it; the updater is posted only after that.
     */
    public int percent;

    public ProteinToPercentTask(ProteinToPercentWatcher watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        gramsText = watcher.gramsField.getText().toString();
        percent = 0;
    }

    @Override
    public void run() {
        // Grams count at 4 calories each. For example, 50 g with 2000 daily calories gives 200 of
        // 2000, which is about 10 percent.
        percent = NutritionUtils.percentOf(Float.parseFloat(gramsText) * 4, watcher.dailyCalories, 100);
        // The percent field is a view, so its update is posted to the UI thread instead of being
        // set from here.
        handler.post(new ProteinPercentTextUpdater(this));
    }
}
