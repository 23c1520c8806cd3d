/*
 * When clicked, turns off the games service setting in zalvorio.settings, then opens the dashboard
 * and cancels the dialog that holds this button.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import ca.zalvorio.DashboardActivity;
import ca.zalvorio.StatsActivity;

public class GamesOptOutClickListener implements View.OnClickListener {

    public final StatsActivity activity;
    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences(
                "zalvorio.settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("GoogleGamesServiceEnabled", false);
        // commit writes synchronously, so the flag is stored before the dashboard is launched.
        editor.commit();

        // The intent is built with the application context but started through the stats activity.
        Intent intent = new Intent(activity.getApplicationContext(),
                DashboardActivity.class);
        activity.startActivity(intent);
        // cancel, unlike dismiss, also fires any cancel listener set on the dialog.
        dialog.cancel();
    }

    public GamesOptOutClickListener(StatsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
