package ca.zalvorio;

/**
 * Runs on the UI thread and writes the percent from CarbsToPercentTask.
 */
public class CarbsPercentTextUpdater implements Runnable {
    public final CarbsToPercentTask task;

    public CarbsPercentTextUpdater(CarbsToPercentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!task.gramsText.equals(task.watcher.gramsField.getText().toString())) {
            return;
        }
        // percent was stored by the worker before it posted this runnable, so the value read here
        // is final.
        task.watcher.percentField.setText(String.valueOf(task.percent));
    }
}
