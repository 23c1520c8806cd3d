/*
 * Runnable that PortionCalcTask posts back to the handler's thread. It writes the precomputed
 * strings into the watcher's views, then lifts the input lock that PortionWatcher.afterTextChanged
 * applied before the calculation started.
 */
package app.ui;

public class PortionUiUpdate implements Runnable {

    public final PortionCalcTask calcTask;
    public final String caloriesLeftText;
    public final String caloriesText;
    public final String carbsText;
    public final String fatText;
    public final String proteinText;
    public final String gramsText;

    public PortionUiUpdate(
            PortionCalcTask calcTask,
            String caloriesLeftText,
            String caloriesText,
            String carbsText,
            String fatText,
            String proteinText,
            String gramsText
    ) {
        this.calcTask = calcTask;
        this.caloriesLeftText = caloriesLeftText;
        this.caloriesText = caloriesText;
        this.carbsText = carbsText;
        this.fatText = fatText;
        this.proteinText = proteinText;
        this.gramsText = gramsText;
    }

    @Override
    public void run() {

        // Runs on the looper of the Handler that PortionWatcher created, which is the thread that
        // delivers text changes, not the calculation thread.
        calcTask.watcher.caloriesLeftValue.setText(caloriesLeftText);
        calcTask.watcher.calsValue.setText(caloriesText);
        calcTask.watcher.carbsValue.setText(carbsText);
        calcTask.watcher.fatValue.setText(fatText);
        calcTask.watcher.proteinValue.setText(proteinText);
        calcTask.watcher.gramsValue.setText(gramsText);

        // Re-enable inputs
        calcTask.watcher.submitButton.setEnabled(true);
        calcTask.watcher.saveButton.setEnabled(true);
        // afterTextChanged removed focusability with setFocusable(false).
        // setFocusableInTouchMode(true) restores it so that requestFocus can put the cursor back
        // in the amount field.
        calcTask.watcher.amountField.setFocusableInTouchMode(true);
        calcTask.watcher.amountField.requestFocus();
        calcTask.watcher.unitSpinner.setEnabled(true);
    }
}
