package ca.zalvorio;

import java.util.Locale;

/**
 * Runs on the UI thread and writes the grams from PercentToCarbsTask with one decimal place.
 */
public class CarbsTextUpdater implements Runnable {
    public final PercentToCarbsTask task;

    public CarbsTextUpdater(PercentToCarbsTask task) {
        this.task = task;
    }

    /**
     * The comparison is exact text, so "50" and "50.0" differ and the result is dropped even
     * though the numbers are equal.
     */
    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!task.percentText.equals(task.watcher.percentField.getText().toString())) {
            return;
        }
        // Locale.US keeps "." as the decimal separator, so the grams watcher can parse it back.
        task.watcher.gramsField.setText(String.format(Locale.US, "%.1f", task.grams));
    }
}
