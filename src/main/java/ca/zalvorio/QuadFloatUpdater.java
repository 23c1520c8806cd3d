package ca.zalvorio;

import java.util.Locale;

/**
 * Runs on the UI thread.
 */
public class QuadFloatUpdater implements Runnable {
    public final QuadFloatCalc calc;

    public QuadFloatUpdater(QuadFloatCalc quadFloatCalc) {
        calc = quadFloatCalc;
    }

    @Override
    public void run() {
        // Locale.US keeps a '.' decimal separator on any device locale, so 2.5 shows as "2.5".
        calc.watcher.output.setText(String.format(Locale.US, "%.1f", calc.result));
        calc.watcher.output.setError(null);
    }

}
