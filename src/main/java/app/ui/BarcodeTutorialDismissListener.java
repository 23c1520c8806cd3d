package app.ui;

import android.content.SharedPreferences;

import ca.zalvorio.SearchActivity;

import com.tooltip.OnDismissListener;

/**
 * When the barcode tooltip is dismissed, records it as shown and the barcode tutorial as done, so
 * the smart snack tooltip can follow on a later start.
 */
public class BarcodeTutorialDismissListener implements OnDismissListener {

    public final SearchActivity activity;

    public BarcodeTutorialDismissListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Mode 0 is Context.MODE_PRIVATE, so this is the same zalvorio.settings file the other
        // screens open.
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(
                "zalvorio.settings", 0).edit();
        editor.putBoolean("BarcodeTooltipShown", true);
        editor.putBoolean("BarcodeTutorial", false);
        // Both flags go in one commit, so a later start never sees one without the other.
        editor.commit();
    }
}
