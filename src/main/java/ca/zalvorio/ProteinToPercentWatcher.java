/*
 * Watches the protein-gram text and keeps the percent field in step with it. Empty text or a lone
 * dot sets the percent to 0, and out-of-range text gets an error. Valid text starts a
 * ProteinToPercentTask, whose ProteinPercentTextUpdater writes the whole-number percent.
 */
package ca.zalvorio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.NutritionUtils;

public class ProteinToPercentWatcher implements TextWatcher {
    public final EditText percentField;
    public final EditText gramsField;
    public final int dailyCalories;
    public final SettingsActivity settingsActivity;

    public ProteinToPercentWatcher(SettingsActivity activity, EditText percentField, EditText gramsField, int dailyCalories) {
        settingsActivity = activity;
        this.percentField = percentField;
        this.gramsField = gramsField;
        this.dailyCalories = dailyCalories;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The conversion runs on a worker thread; the result is posted back through the handler.
        if (s.toString().matches("") || s.toString().matches("\\.")) {
            percentField.setText("0");
        } else if (NutritionUtils.parseFloat(s) < 0 || NutritionUtils.parseFloat(s) > 1000 || s.toString().length() > 8) {
            gramsField.setError("Invalid value.");
        } else {
            // A Handler made here binds to this UI thread's Looper, so the posted updater runs
            // where views may be changed.
            Handler handler = new Handler();
            // For example, 100 g times 4 calories is 400, which goes to percentOf with the daily
            // calories and 100.
            new Thread(new ProteinToPercentTask(this, handler)).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
