package ca.zalvorio;

/**
 * Runs on the UI thread and writes the percent from GramsToPercentTask2.
 */
public class PercentTextUpdater2 implements Runnable {
    public final GramsToPercentTask2 task;

    public PercentTextUpdater2(GramsToPercentTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!task.gramsText.equals(task.watcher.gramsField.getText().toString())) {
            return;
        }
        task.watcher.percentField.setText(String.valueOf(task.percent));
    }
}
