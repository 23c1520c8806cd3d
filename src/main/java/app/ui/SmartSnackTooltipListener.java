package app.ui;

import android.content.SharedPreferences;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

/**
 * When the smart snack tooltip is dismissed, records it as seen and chains straight into the meal
 * snap tooltip anchored to the same view.
 */
public class SmartSnackTooltipListener implements d.g.c_2 {

    public final SearchActivity activity;

    @Override
    public void onDismiss() {
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences(
                "zalvorio.settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("smartSnackTooltip", false);
        // commit() writes synchronously, so the flag is stored before the next tooltip appears.
        editor.commit();
        // Follow up with the meal snap tooltip
        if (!activity.isFinishing()) {
            d.g.i_2.g_2 builder = new d.g.i_2.g_2(activity.tooltipAnchor);
            builder.w = activity.getApplicationContext().getResources().getString(R.string.mealSnapTooltip);
            builder.a = true;
            builder.b = true;
            builder.d_5 = b.h.f.a_2.c(activity, R.color.tooltipBgTP);
            builder.a(b.h.f.a_2.c(activity, R.color.colorAccent));
            builder.b(18.0F);
            builder.k = 12.0F;
            builder.l = 16.0F;
            builder.e = 48;
            builder.B = new MealSnapTooltipListener(activity);
            builder.c();
        }
    }

    public SmartSnackTooltipListener(SearchActivity activity) {
        this.activity = activity;
    }
}
