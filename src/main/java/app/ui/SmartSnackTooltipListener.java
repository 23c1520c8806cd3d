/*
 * Runs when the smart snack tooltip is dismissed: it records in zalvorio.settings that the tooltip
 * was seen, then shows the meal snap tooltip on the meal button. The dismissal of that second
 * tooltip is handed to MealSnapTooltipListener, so the tooltips appear one after another.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;

public class SmartSnackTooltipListener implements OnDismissListener {

    public final SearchActivity activity;

    @Override
    public void onDismiss() {
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences(
                "zalvorio.settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("smartSnackTooltip", false);
        // commit stores the flag synchronously, before the follow-up tooltip is built.
        editor.commit();
        // Follow up with the meal snap tooltip
        if (!activity.isFinishing()) {
            // Anchored to magicMealButton and shown above it; a tap on it or outside it dismisses
            // it.
            Tooltip.Builder builder = new Tooltip.Builder(activity.magicMealButton);
            builder.setText(activity.getApplicationContext().getResources().getString(R.string.mealSnapTooltip));
            builder.setDismissOnClick(true);
            builder.setCancelable(true);
            // Colors come from app resources resolved against the activity, and size, corner and
            // arrow values are given as floats.
            builder.setBackgroundColor(ContextCompat.getColor(activity, R.color.tooltipBgTP));
            builder.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            builder.setTextSize(18.0F);
            builder.setCornerRadius(12.0F);
            builder.setArrowHeight(16.0F);
            builder.setGravity(Gravity.TOP);
            // Dismissing this tooltip passes control on to the next listener in the chain.
            builder.setOnDismissListener(new MealSnapTooltipListener(activity));
            builder.show();
        }
    }

    public SmartSnackTooltipListener(SearchActivity activity) {
        this.activity = activity;
    }
}
