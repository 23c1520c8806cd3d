package ca.zalvorio;

/**
 * Runs on the UI thread and clears any output error.
 */
public class NonaIntUpdater implements Runnable {
    public final NonaIntCalc calc;

    public NonaIntUpdater(NonaIntCalc nonaIntCalc) {
        calc = nonaIntCalc;
    }

    @Override
    public void run() {
        calc.watcher.output.setText(String.valueOf(calc.result));
        calc.watcher.output.setError(null);
    }

}
