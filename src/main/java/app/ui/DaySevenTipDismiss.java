/*
 * Click listener that dismisses the dashboard's day-seven tip: it hides the static action card and
 * saves IgnoreActionDaySeven as true through NutritionUtils.saveBoolean under the settings name.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import ca.zalvorio.DashboardActivity;

import app.util.NutritionUtils;

public class DaySevenTipDismiss implements View.OnClickListener {

    public final DashboardActivity activity;

    public DaySevenTipDismiss(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DashboardActivity.actionCardView.setVisibility(View.GONE);
        NutritionUtils.saveBoolean(activity, "zalvorio.settings", Context.MODE_PRIVATE, "IgnoreActionDaySeven", true);
    }
}
