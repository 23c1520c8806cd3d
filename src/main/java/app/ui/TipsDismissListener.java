/*
 * Hides the dashboard's static action card and records in the "zalvorio.settings" preferences that
 * both the reset-week and add-food actions are to be ignored.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import ca.zalvorio.DashboardActivity;

public class TipsDismissListener implements View.OnClickListener {

    public final DashboardActivity activity;

    public TipsDismissListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DashboardActivity.actionCardView.setVisibility(View.GONE);
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IgnoreActionResetWeek", true);
        editor.putBoolean("IgnoreActionAddFood", true);
        // commit writes both flags at once and synchronously on the calling thread, unlike apply.
        editor.commit();
    }
}
