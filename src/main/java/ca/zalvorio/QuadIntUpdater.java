package ca.zalvorio;

/**
 * Runs on the UI thread and clears any error left on the output.
 */
public class QuadIntUpdater implements Runnable {
    public final QuadIntCalc calc;

    public QuadIntUpdater(QuadIntCalc quadIntCalc) {
        calc = quadIntCalc;
    }

    @Override
    public void run() {
        calc.watcher.output.setText(String.valueOf(calc.result));
        calc.watcher.output.setError(null);
    }

}
