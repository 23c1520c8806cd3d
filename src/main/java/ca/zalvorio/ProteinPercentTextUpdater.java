package ca.zalvorio;

/**
 * Runs on the UI thread and copies the percent worked out by the task into the percent field.
 */
public class ProteinPercentTextUpdater implements Runnable {
    public final ProteinToPercentTask task;

    public ProteinPercentTextUpdater(ProteinToPercentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!task.gramsText.equals(task.watcher.gramsField.getText().toString())) {
            return;
        }
        // percent is an int, so the field shows a whole number such as "10" with no decimal part.
        task.watcher.percentField.setText(String.valueOf(task.percent));
    }
}
