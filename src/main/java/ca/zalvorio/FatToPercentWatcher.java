/*
 * Watches the fat-gram text and keeps the percent field in step with it. Empty text or a lone dot
 * sets the percent to 0, and out-of-range text gets an error. Valid text starts a FatToPercentTask
 * on a new thread, and that task's FatPercentTextUpdater writes the result back.
 */
package ca.zalvorio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.NutritionUtils;

public class FatToPercentWatcher implements TextWatcher {
    public final EditText percentField;
    public final EditText fatField;
    public final int dailyCalories;
    public final SettingsActivity settingsActivity;

    public FatToPercentWatcher(SettingsActivity activity, EditText percentField, EditText fatField, int dailyCalories) {
        this.settingsActivity = activity;
        this.percentField = percentField;
        this.fatField = fatField;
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
            fatField.setError("Invalid value.");
        } else {
            // The Handler belongs to the calling thread, where FatPercentTextUpdater will run.
            Handler handler = new Handler();
            // A new thread starts for each accepted edit. At 9 calories per gram, 50 g with 2000
            // daily calories passes 450 calories to percentOf.
            new Thread(new FatToPercentTask(this, handler)).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
