package ca.zalvorio;

import java.util.Locale;

/**
 * Runs on the UI thread.
 */
public class QuickAddPercentToProteinUpdater implements Runnable {
    public final QuickAddPercentToProteinCalc calc;

    public QuickAddPercentToProteinUpdater(QuickAddPercentToProteinCalc calc) {
        this.calc = calc;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!calc.percentText.equals(calc.watcher.percentField.getText().toString())) {
            return;
        }
        // Locale.US keeps a '.' decimal separator on any device locale, so 2.5 shows as "2.5".
        calc.watcher.gramsField.setText(String.format(Locale.US, "%.1f", calc.result));
        // Clears any error shown on the grams field, so a field that now holds a fresh result is
        // not left flagged.
        calc.watcher.gramsField.setError(null);
    }

}
