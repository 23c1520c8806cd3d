/*
 * Converts protein percent text into grams. Empty text or a lone dot writes 0 to the grams field,
 * and out-of-range text gets an error. Valid text runs a PercentToProteinTask on a new thread, and
 * its ProteinTextUpdater writes the grams with one decimal place.
 */
package ca.zalvorio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.NutritionUtils;

public class PercentToProteinWatcher implements TextWatcher {
    public final EditText gramsField;
    public final EditText percentField;
    public final int dailyCalories;
    public final SettingsActivity settingsActivity;

    public PercentToProteinWatcher(SettingsActivity activity, EditText gramsField, EditText percentField, int dailyCalories) {
        settingsActivity = activity;
        this.gramsField = gramsField;
        this.percentField = percentField;
        this.dailyCalories = dailyCalories;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The conversion runs on a worker thread; the result is posted back through the handler.
        if (s.toString().matches("") || s.toString().matches("\\.")) {
            gramsField.setText("0");
        } else if (NutritionUtils.parseFloat(s) < 0 || NutritionUtils.parseFloat(s) > 1000 || s.toString().length() > 8) {
            percentField.setError("Invalid value.");
        } else {
            // This Handler is bound to the calling thread, where ProteinTextUpdater will later run.
            Handler handler = new Handler();
            // At 4 calories per gram, 25 percent of 2000 calories is 500, which gives 125.0 g.
            new Thread(new PercentToProteinTask(this, handler)).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
