package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import ca.zalvorio.SearchActivity;

import com.tooltip.OnDismissListener;

/**
 * Last tooltip of the smart snack chain; records the meal snap tooltip as seen.
 */
public class MealSnapTooltipListener implements OnDismissListener {

    public final SearchActivity activity;

    public MealSnapTooltipListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(
                "zalvorio.settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("mealSnapTooltip", false);
        editor.commit();
    }
}
