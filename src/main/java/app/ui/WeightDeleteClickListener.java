/*
 * Asks for confirmation before deleting a weight entry. A click inflates dialog_deleteitem and
 * sets its title. OK then calls EditWeightActivity.deleteWeightItem with the stored id and name,
 * and Cancel closes the dialog. Nothing is deleted until OK is pressed.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ca.zalvorio.EditWeightActivity;
import ca.zalvorio.R;

public class WeightDeleteClickListener implements View.OnClickListener {

    /**
     * The id and name are captured when the listener is made and passed unchanged to
     * deleteWeightItem.
     */
    public final long weightId;
    public final String weightName;
    public final WeightCursorAdapter adapter;

    public WeightDeleteClickListener(WeightCursorAdapter adapter, long weightId, String weightName) {
        this.adapter = adapter;
        this.weightId = weightId;
        this.weightName = weightName;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            //ask for confirmation before deleting the weight entry
            View dialogLayout = LayoutInflater.from(adapter.context).inflate(R.layout.dialog_deleteitem, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setView(dialogLayout);
            AlertDialog dialog = builder.show();
            final TextView dialogTitle = dialogLayout.findViewById(R.id.dialogTitle);
            final Button okButton = dialogLayout.findViewById(R.id.btnOK);
            final Button cancelButton = dialogLayout.findViewById(R.id.btnCancel);
            dialogTitle.setText(adapter.context.getResources().getString(R.string.edit_weight_del_dialog_title));

            // adapter.context must be an EditWeightActivity for the cast inside; the dialog is
            // dismissed only after the delete call returns.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //delete the selected weight entry
                    ((EditWeightActivity) adapter.context).deleteWeightItem(weightId, weightName);
                    dialog.dismiss();
                }
            });
            //cancel the dialog
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel, unlike the dismiss used by OK, also runs the dialog's cancel
                    // listener if one is set.
                    dialog.cancel();
                }
            });
        }
    }
}
