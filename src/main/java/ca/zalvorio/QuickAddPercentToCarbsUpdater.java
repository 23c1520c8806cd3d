package ca.zalvorio;

import java.util.Locale;

/**
 * Runs on the UI thread and clears any output error.
 */
public class QuickAddPercentToCarbsUpdater implements Runnable {
    /**
     * Posted at the end of the calc's run(), so result is already set when this reads it.
     */
    public final QuickAddPercentToCarbsCalc calc;

    public QuickAddPercentToCarbsUpdater(QuickAddPercentToCarbsCalc calc) {
        this.calc = calc;
    }

    @Override
    public void run() {
        // A result for text that has changed since is stale; the newer text's worker posts its own.
        if (!calc.percentText.equals(calc.watcher.percentField.getText().toString())) {
            return;
        }
        // Locale.US forces a '.' decimal separator; one decimal place, so 2.5 shows as "2.5".
        calc.watcher.gramsField.setText(String.format(Locale.US, "%.1f", calc.result));
        // Only the grams field's error is cleared; an error the watcher put on the percent field
        // is left alone.
        calc.watcher.gramsField.setError(null);
    }

}
