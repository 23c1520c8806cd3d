package ca.zalvorio;

import java.util.Locale;

/**
 * Runs on the UI thread and writes the fat grams with one decimal place.
 */
public class FatTextUpdater implements Runnable {
    public final PercentToFatTask task;

    public FatTextUpdater(PercentToFatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!task.percentText.equals(task.watcher.percentField.getText().toString())) {
            return;
        }
        // Locale.US keeps "." as the decimal separator for later float parsing.
        task.watcher.fatField.setText(String.format(Locale.US, "%.1f", task.grams));
    }
}
