package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import ca.zalvorio.GoogleGamesActivity;
import ca.zalvorio.StatsActivity;

/**
 * Resolve button in the cloud sync issue dialog: opens the Google Play Games sign-in screen and
 * closes the dialog.
 */
public class GoogleGamesDialogClickListener implements View.OnClickListener {

    public final StatsActivity activity;
    public final AlertDialog dialog;

    public GoogleGamesDialogClickListener(StatsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), GoogleGamesActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
