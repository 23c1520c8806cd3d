package ca.zalvorio;

/**
 * Runs on the UI thread and also clears any error on the output.
 */
public class QuickAddCarbsToPercentUpdater implements Runnable {
    public final QuickAddCarbsToPercentCalc calc;

    public QuickAddCarbsToPercentUpdater(QuickAddCarbsToPercentCalc calc) {
        this.calc = calc;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!calc.gramsText.equals(calc.watcher.gramsField.getText().toString())) {
            return;
        }
        // result is an int, so the percent shows as a whole number such as "20".
        calc.watcher.percentField.setText(String.valueOf(calc.result));
        // Only the percent field's error is cleared; the grams field's error is left alone.
        calc.watcher.percentField.setError(null);
    }

}
