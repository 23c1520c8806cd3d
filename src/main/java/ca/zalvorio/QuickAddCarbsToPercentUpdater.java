package ca.zalvorio;

/**
 * Runs on the UI thread and also clears any error on the output.
 */
public class QuickAddCarbsToPercentUpdater implements Runnable {
    public final QuickAddCarbsToPercentCalc calc;

    public QuickAddCarbsToPercentUpdater(QuickAddCarbsToPercentCalc quadIntLimitCalc) {
        calc = quadIntLimitCalc;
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
