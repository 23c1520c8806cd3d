/*
 * Cancels the alert dialog it was built with when its view is clicked; the owner passed to the
 * constructor is not kept.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import ca.zalvorio.PalItemListener;

public class CancelDialogClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

    public CancelDialogClickListener(PalItemListener owner, AlertDialog dialog) {
        this.dialog = dialog;
    }
}
