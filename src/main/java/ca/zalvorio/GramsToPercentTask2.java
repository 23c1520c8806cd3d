package ca.zalvorio;

import android.os.Handler;

import app.util.NutritionUtils;

/**
 * Same grams-to-percent step as GramsToPercentTask, but for the second field pair at 4 calories
 * per gram.
 */
public class GramsToPercentTask2 implements Runnable {
    public final GramsToPercentWatcher2 watcher;
    public final Handler handler;
    public final String gramsText;

    public int percent;

    public GramsToPercentTask2(GramsToPercentWatcher2 watcher, Handler handler) {
        this.watcher = watcher;
        this.handler = handler;
        // Read here, on the UI thread, as the watcher checked it: the field may change before run().
        gramsText = watcher.gramsField.getText().toString();
        percent = 0;
    }

    @Override
    public void run() {
        // For example, 50 g × 4 gives 200 calories, and 200 of 2000 is about 10 percent.
        percent = NutritionUtils.percentOf(Float.parseFloat(gramsText) * 4, watcher.dailyCalories, 100);
        handler.post(new PercentTextUpdater2(this));
    }
}
