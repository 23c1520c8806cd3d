package ca.zalvorio;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.NutritionUtils;

/**
 * Carbs grams-to-percent watcher, with the same rules as ProteinToPercentWatcher.
 */
public class CarbsToPercentWatcher implements TextWatcher {
    public final EditText percentField;
    public final EditText gramsField;
    /**
     * Fixed when the watcher is made; a changed daily calorie goal needs a new watcher.
     */
    public final int dailyCalories;
    public final SettingsActivity settingsActivity;

    public CarbsToPercentWatcher(SettingsActivity activity, EditText percentField, EditText gramsField, int dailyCalories) {
        settingsActivity = activity;
        this.percentField = percentField;
        this.gramsField = gramsField;
        this.dailyCalories = dailyCalories;
    }

    /**
     * Only afterTextChanged does any work.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Accepted grams are 0 to 1000 inclusive, at most 8 characters: "1000" is converted, "1000.5"
     * only gets the error.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The conversion runs on a worker thread; the result is posted back through the handler.
        if (s.toString().matches("") || s.toString().matches("\\.")) {
            // Empty text or a lone "." is shown as 0 percent, and no parse is attempted.
            percentField.setText("0");
        } else if (NutritionUtils.parseFloat(s) < 0 || NutritionUtils.parseFloat(s) > 1000 || s.toString().length() > 8) {
            // Out-of-range or overlong input only gets an error, and no worker is started.
            gramsField.setError("Invalid value.");
        } else {
            // The Handler is taken from the calling thread so that CarbsPercentTextUpdater runs there.
            Handler handler = new Handler();
            // A new thread for every accepted edit; results for text that has since changed are
            // dropped by CarbsPercentTextUpdater.
            new Thread(new CarbsToPercentTask(this, handler)).start();
        }
    }

    /**
     * Only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
