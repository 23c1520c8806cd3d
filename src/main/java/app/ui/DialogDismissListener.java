/*
 * A click listener that dismisses its dialog; the stored activity is not used by onClick.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import ca.zalvorio.DashboardActivity;

public class DialogDismissListener implements View.OnClickListener {

    public final DashboardActivity activity;
    public final AlertDialog dialog;

    public DialogDismissListener(DashboardActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
