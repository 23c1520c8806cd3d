package ca.zalvorio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.NutritionUtils;

/*
 * TextWatcher that validates a nutrient field and computes the output field on a background thread.
 */
public class QuickAddPercentToCarbsWatcher implements TextWatcher {
    public final SearchActivity activity;
    public final EditText gramsField;
    public final EditText percentField;
    public final EditText caloriesField;

    /**
     * Parameter order matters: the first EditText becomes the output (grams) field, then the
     * percent field, then the calories field.
     */
    public QuickAddPercentToCarbsWatcher(SearchActivity activity, EditText gramsField, EditText percentField, EditText caloriesField) {
        this.activity = activity;
        this.gramsField = gramsField;
        this.percentField = percentField;
        this.caloriesField = caloriesField;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // An empty field or a lone decimal point cannot be parsed yet, so the output shows 0 and
        // the computation is skipped.
        if (s.toString().matches("") || s.toString().matches("\\.")) {
            gramsField.setText("0");
            return;
        }

        // The upper bound is 100. Invalid input only flags the nutrient field, and the output
        // keeps its last value.
        if (NutritionUtils.parseFloat(s) < 0.0f
                || NutritionUtils.parseFloat(s) > 100.0f
                || s.toString().length() > 8) {
            percentField.setError("Invalid value.");
            return;
        }

        // Created on the UI thread, which receives the posted result.
        Handler handler = new Handler();
        // One thread per accepted edit; an older thread's late result is dropped by the updater's
        // text check.
        new Thread(new QuickAddPercentToCarbsCalc(this, handler)).start();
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
