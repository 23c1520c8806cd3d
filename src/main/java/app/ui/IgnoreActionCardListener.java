/*
 * When clicked, hides the dashboard's action card and records an IgnoreActionCard flag in
 * zalvorio.settings through NutritionUtils.
 */
package app.ui;

import android.view.View;

import app.util.NutritionUtils;

import ca.zalvorio.DashboardActivity;

public class IgnoreActionCardListener implements View.OnClickListener {

    public final DashboardActivity activity;

    @Override
    public void onClick(View v) {
        // actionCardView is static on DashboardActivity, so it is reached through the class and
        // not through the stored activity.
        DashboardActivity.actionCardView.setVisibility(View.GONE);
        NutritionUtils.saveBoolean(activity,
                "zalvorio.settings", 0, "IgnoreActionCard", true);
    }

    public IgnoreActionCardListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
