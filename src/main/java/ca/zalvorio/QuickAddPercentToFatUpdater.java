package ca.zalvorio;

import java.util.Locale;

/**
 * Runs on the UI thread and clears any error on the output.
 */
public class QuickAddPercentToFatUpdater implements Runnable {
    /**
     * Posted at the end of the calc's run(), so result is already set when this reads it.
     */
    public final QuickAddPercentToFatCalc calc;

    public QuickAddPercentToFatUpdater(QuickAddPercentToFatCalc calc) {
        this.calc = calc;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!calc.percentText.equals(calc.watcher.percentField.getText().toString())) {
            return;
        }
        // Locale.US keeps a '.' separator regardless of device locale; one decimal place, so 1.0
        // shows as "1.0".
        calc.watcher.gramsField.setText(String.format(Locale.US, "%.1f", calc.result));
        // Only the grams field's error is cleared; a result under 0.05 g shows as "0.0".
        calc.watcher.gramsField.setError(null);
    }

}
