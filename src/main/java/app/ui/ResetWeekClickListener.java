/*
 * Opens a confirm dialog for resetting the week, using the shared dialog_confirm layout with its
 * title, body and OK label swapped in. OK calls activity.resetWeek(false) and then closes the
 * dialog. Cancel only cancels it.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ca.zalvorio.DashboardActivity;
import ca.zalvorio.R;

public class ResetWeekClickListener implements View.OnClickListener {

    public final DashboardActivity activity;

    public ResetWeekClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The layout is inflated with no parent because the dialog supplies the window it is shown
        // in.
        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(promptView);
        // show() returns the live dialog, which is kept final so both button listeners can close
        // it.
        final android.app.AlertDialog alert = builder.show();

        TextView dialogTitle = promptView.findViewById(R.id.dialogTitle);
        TextView dialogBody = promptView.findViewById(R.id.dialogBody);
        Button btnOK = promptView.findViewById(R.id.btnOK);
        Button btnCancel = promptView.findViewById(R.id.btnCancel);

        dialogTitle.setText(R.string.resetWeekDialogTitle);
        dialogBody.setText(R.string.resetWeekDialogBody);
        btnOK.setText(R.string.resetWeekBtn);

        btnOK.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // The reset runs before the dialog is dismissed.
                activity.resetWeek(false);
                alert.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                alert.cancel();
            }
        });

    }
}
