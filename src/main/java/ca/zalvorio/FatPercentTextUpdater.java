package ca.zalvorio;

/**
 * Runs on the UI thread and writes the percent from FatToPercentTask.
 */
public class FatPercentTextUpdater implements Runnable {
    public final FatToPercentTask task;

    public FatPercentTextUpdater(FatToPercentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!task.fatText.equals(task.watcher.fatField.getText().toString())) {
            return;
        }
        // Reached only while the fat field still holds the text the task parsed, so the percent
        // matches what is shown.
        task.watcher.percentField.setText(String.valueOf(task.percent));
    }
}
