package ca.zalvorio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.NutritionUtils;

/*
 * TextWatcher that validates a nutrient field and computes the output field on a background thread.
 */
public class QuickAddCarbsToPercentWatcher implements TextWatcher {
    public final SearchActivity activity;
    public final EditText percentField;
    public final EditText gramsField;
    public final EditText caloriesField;

    /**
     * Parameter order matters: the first EditText becomes the output (percent) field, then the
     * grams field, then the calories field.
     */
    public QuickAddCarbsToPercentWatcher(SearchActivity activity, EditText percentField, EditText gramsField, EditText caloriesField) {
        this.activity = activity;
        this.percentField = percentField;
        this.gramsField = gramsField;
        this.caloriesField = caloriesField;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // An empty field or a lone decimal point cannot be parsed yet, so the output shows 0 and
        // nothing is computed.
        if (s.toString().matches("") || s.toString().matches("\\.")) {
            percentField.setText("0");
            return;
        }

        // Values below 0, above 1000 or longer than 8 characters only flag the nutrient field, and
        // the output is not updated.
        if (NutritionUtils.parseFloat(s) < 0.0f
                || NutritionUtils.parseFloat(s) > 1000.0f
                || s.toString().length() > 8) {
            gramsField.setError("Invalid value.");
            return;
        }
        // Created on the UI thread so the calculation can post its result back there.
        Handler handler = new Handler();
        // One thread per accepted edit; a result from an older, slower thread is dropped by the
        // updater's text check.
        new Thread(new QuickAddCarbsToPercentCalc(this, handler)).start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not used
    }
}
