/*
 * TextWatcher on the portion dialog's amount field that recalculates the nutrition preview after
 * each edit. When FoodSearchController.watcherEnabled is set, afterTextChanged locks the buttons,
 * the field and the unit spinner. It then takes one of three paths: an error with zeroed values
 * for out-of-range input, zeroed values for an empty or lone-dot field, or a PortionCalcTask
 * thread whose PortionUiUpdate unlocks the inputs afterwards. The dialog clears the flag while it
 * sets the field's text itself, so its own setText calls start no calculation.
 */
package app.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ca.zalvorio.R;

import app.util.NutritionUtils;

public class PortionWatcher implements TextWatcher {

    public final SavedFoodPortionDialog portionDialog;
    public final Button submitButton;
    /**
     * The Save-to-My-Food button of SavedFoodPortionDialog.
     */
    public final Button saveButton;
    public final EditText amountField;
    public final Spinner unitSpinner;
    public final TextView caloriesLeftValue;
    /**
     * Daily calorie limit from ReminderSettings; shown unchanged as calories left whenever the
     * amount is empty or invalid.
     */
    public final int dayCalLimit;
    public final TextView calsValue;
    public final TextView carbsValue;
    public final TextView fatValue;
    public final TextView proteinValue;
    public final TextView gramsValue;
    /**
     * Zero-gram label built by the dialog, restored whenever no valid amount is present.
     */
    public final String defaultGramsText;

    public PortionWatcher(
            SavedFoodPortionDialog portionDialog,
            Button submitButton,
            Button saveButton,
            EditText amountField,
            Spinner unitSpinner,
            TextView caloriesLeftValue,
            int dayCalLimit,
            TextView calsValue,
            TextView carbsValue,
            TextView fatValue,
            TextView proteinValue,
            TextView gramsValue,
            String defaultGramsText
    ) {
        this.portionDialog = portionDialog;
        this.submitButton = submitButton;
        this.saveButton = saveButton;
        this.amountField = amountField;
        this.unitSpinner = unitSpinner;
        this.caloriesLeftValue = caloriesLeftValue;
        this.dayCalLimit = dayCalLimit;
        this.calsValue = calsValue;
        this.carbsValue = carbsValue;
        this.fatValue = fatValue;
        this.proteinValue = proteinValue;
        this.gramsValue = gramsValue;
        this.defaultGramsText = defaultGramsText;


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (FoodSearchController.watcherEnabled) {
            // Disable inputs
            submitButton.setEnabled(false);
            saveButton.setEnabled(false);
            amountField.setFocusable(false);
            unitSpinner.setEnabled(false);

            if (!s.toString().matches("") && !s.toString().matches("\\.")) {
                // Assuming parseFloat reads the text as a number, a typed 0 or 1000.5 takes the
                // error path, while 1000 goes on to the calculation. A value longer than 8
                // characters fails the check even when it is in range.
                if (NutritionUtils.parseFloat(s) <= 0 || NutritionUtils.parseFloat(s) > 1000 || s.toString().length() > 8) {

                    // number must be > 0 and <= 1000
                    NutritionUtils.setError(portionDialog.owner.context, R.string.error_min_point1_max1000, amountField);

                    // Inject Zeroes on calculated fields
                    caloriesLeftValue.setText(String.valueOf(dayCalLimit));
                    calsValue.setText("0");
                    carbsValue.setText("0");
                    fatValue.setText("0");
                    proteinValue.setText("0");
                    gramsValue.setText(defaultGramsText);

                    // Re-enable the amount field
                    amountField.setFocusableInTouchMode(true);
                    // Only the amount field is made focusable again here; the submit and save
                    // buttons and the spinner stay disabled while the value is out of range.
                    amountField.requestFocus();
                } else {

                    // new Handler() binds to the current thread's looper, the thread delivering
                    // this text change. The arithmetic runs on the new Thread, and PortionUiUpdate
                    // later runs back on this thread.
                    Handler mHandler = new Handler();
                    new Thread(new PortionCalcTask(this, mHandler)).start();
                }
            } else {

                // Inject Zeroes on calculated fields
                caloriesLeftValue.setText(String.valueOf(dayCalLimit));
                calsValue.setText("0");
                carbsValue.setText("0");
                fatValue.setText("0");
                proteinValue.setText("0");
                gramsValue.setText(defaultGramsText);
                // Show the serving factor as hint in the amount field
                amountField.setHint(String.valueOf(FoodSearchController.servingFactor));

                // Re-enable inputs
                submitButton.setEnabled(true);
                saveButton.setEnabled(true);
                amountField.setFocusableInTouchMode(true);
                amountField.requestFocus();
                unitSpinner.setEnabled(true);
            }
        }
    }

}
