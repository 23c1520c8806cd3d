package ca.zalvorio;

/**
 * Runs on the UI thread and clears any error left on the output.
 */
public class QuickAddProteinToPercentUpdater implements Runnable {
    public final QuickAddProteinToPercentCalc calc;

    public QuickAddProteinToPercentUpdater(QuickAddProteinToPercentCalc calc) {
        this.calc = calc;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!calc.gramsText.equals(calc.watcher.gramsField.getText().toString())) {
            return;
        }
        // The result is an int, so the percent shows without decimals, e.g. "20" rather than
        // "20.0".
        calc.watcher.percentField.setText(String.valueOf(calc.result));
        calc.watcher.percentField.setError(null);
    }

}
