package ca.zalvorio;

/**
 * Runs on the UI thread and clears any error left on the output.
 */
public class QuickAddProteinToPercentUpdater implements Runnable {
    public final QuickAddProteinToPercentCalc calc;

    public QuickAddProteinToPercentUpdater(QuickAddProteinToPercentCalc quadIntCalc) {
        calc = quadIntCalc;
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
