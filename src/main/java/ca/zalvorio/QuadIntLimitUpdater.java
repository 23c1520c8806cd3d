package ca.zalvorio;

/**
 * Runs on the UI thread and also clears any error on the output.
 */
public class QuadIntLimitUpdater implements Runnable {
    public final QuadIntLimitCalc calc;

    public QuadIntLimitUpdater(QuadIntLimitCalc quadIntLimitCalc) {
        calc = quadIntLimitCalc;
    }

    @Override
    public void run() {
        calc.watcher.output.setText(String.valueOf(calc.result));
        calc.watcher.output.setError(null);
    }

}
