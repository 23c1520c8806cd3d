package ca.zalvorio;

import java.util.Locale;

/**
 * Runs on the UI thread and writes the task's grams into the grams field with one decimal place.
 */
public class ProteinTextUpdater implements Runnable {
    /**
     * Posted at the end of the task's run(), so grams is already set when this reads it.
     */
    public final PercentToProteinTask task;

    public ProteinTextUpdater(PercentToProteinTask task) {
        this.task = task;
    }

    /**
     * With one decimal place, 125 g shows as "125.0" and 12.34 g as "12.3".
     */
    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!task.percentText.equals(task.watcher.percentField.getText().toString())) {
            return;
        }
        // Locale.US forces a "." decimal separator, so the other watcher's float parsing still
        // reads the value.
        task.watcher.gramsField.setText(String.format(Locale.US, "%.1f", task.grams));
    }
}
