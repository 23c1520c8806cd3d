/*
 * Click listener that cancels the AlertDialog it was built with; cancel, unlike dismiss, also runs
 * the dialog's cancel listener if one is set.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import ca.zalvorio.DashboardActivity;

public class DashboardDialogCancelListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final AlertDialog dialog;

    public DashboardDialogCancelListener(DashboardActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
