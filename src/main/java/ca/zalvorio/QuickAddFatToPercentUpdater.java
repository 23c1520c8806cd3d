package ca.zalvorio;

/**
 * Runs on the UI thread and clears any output error.
 */
public class QuickAddFatToPercentUpdater implements Runnable {
    public final QuickAddFatToPercentCalc calc;

    public QuickAddFatToPercentUpdater(QuickAddFatToPercentCalc nonaIntCalc) {
        calc = nonaIntCalc;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!calc.firstText.equals(calc.watcher.first.getText().toString())) {
            return;
        }
        calc.watcher.output.setText(String.valueOf(calc.result));
        calc.watcher.output.setError(null);
    }

}
