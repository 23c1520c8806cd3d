/*
 * Deletes one pal on click: it opens the pal data source, deletes the pal's row by id, removes the
 * same position from the activity's list and tells the adapter, refreshes the add-pal button, then
 * dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import ca.zalvorio.PalItemListener;
import ca.zalvorio.PalModel;

public class DeletePalClickListener implements View.OnClickListener {
    public final PalItemListener owner;
    public final PalModel pal;
    public final int position;
    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        owner.activity.palDataSource.open();
        //Delete from db
        owner.activity.palDataSource.deletePal(pal.getId());

        //Delete from ui
        owner.activity.pals.remove(position);
        // Runs after the list removal so the adapter sees the shortened list.
        owner.activity.palsAdapter.notifyItemRemoved(position);
        owner.activity.updateAddPalButton();

        dialog.dismiss();
    }

    public DeletePalClickListener(PalItemListener owner, PalModel pal, int position, AlertDialog dialog) {
        this.owner = owner;
        this.pal = pal;
        this.position = position;
        this.dialog = dialog;
    }
}
