/*
 * Checks each edit to the percent field and, for a value from 0 to 100 of at most 8 characters,
 * starts a thread running QuickAddPercentToFatCalc, which turns that percent of the calories into
 * fat grams and posts the grams back through a Handler made here.
 */
package ca.zalvorio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.NutritionUtils;

public class QuickAddPercentToFatWatcher implements TextWatcher {
    public final SearchActivity activity;
    public final EditText percentField;
    public final EditText caloriesField;
    public final EditText gramsField;

    /**
     * Parameters come as percent, calories, grams, unlike the sibling watchers that take the
     * output field first.
     */
    public QuickAddPercentToFatWatcher(SearchActivity activity, EditText percentField, EditText caloriesField, EditText gramsField) {
        this.activity = activity;
        this.percentField = percentField;
        this.caloriesField = caloriesField;
        this.gramsField = gramsField;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Empty text or a lone "." returns without touching the grams field, which keeps its last
        // value.
        if (s.toString().matches("") || s.toString().matches("\\.")) {
            return;
        }
        if (NutritionUtils.parseFloat(s) < 0.0f
                || NutritionUtils.parseFloat(s) > 100.0f
                || s.toString().length() > 8) {
            percentField.setError("Invalid value.");
            return;
        }

        // Made on the UI thread, so the posted updater runs where it may set the view's text.
        Handler handler = new Handler();
        new Thread(new QuickAddPercentToFatCalc(this, handler)).start();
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
