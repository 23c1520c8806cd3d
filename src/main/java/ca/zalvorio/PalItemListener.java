/*
 * Handles a long press on a pal row by showing a dialog that renames or deletes that pal, or
 * cancels. The pal is read from the activity's pals list by position. The shown dialog and the
 * position are passed to each button's listener so it can act on that row and dismiss the dialog.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.ui.CancelDialogClickListener;
import app.ui.DeletePalClickListener;
import app.ui.PalNameSaveListener;
import app.ui.PalTouchListener;

public class PalItemListener implements PalTouchListener.ItemLongPressHandler {
    public final EditPalActivity activity;

    public PalItemListener(EditPalActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the rename / delete dialog for the pal at pos; -1 (no row under the press) opens nothing.
     */
    public void showAlertDialog(int pos) {
        if (pos < 0) {
            return;
        }
        // pos must be inside pals; an index left over from a changed list throws
        // IndexOutOfBoundsException.
        PalModel pal = activity.pals.get(pos);

        View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_editpal, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptView);
        // show() returns the dialog that the button listeners receive; the views are then looked
        // up on the inflated layout.
        AlertDialog dialog = alertDialogBuilder.show();

        EditText enterName = promptView.findViewById(R.id.enterName);
        Button updateButton = promptView.findViewById(R.id.updatePalBtn);
        Button deleteButton = promptView.findViewById(R.id.deletePalBtn);
        Button cancelButton = promptView.findViewById(R.id.cancelBtn);

        enterName.setText(pal.getName());
        // Puts the cursor after the current name, so typing appends to it.
        enterName.setSelection(enterName.getText().length());

        updateButton.setOnClickListener(new PalNameSaveListener(this, enterName, pal, pos, dialog));
        deleteButton.setOnClickListener(new DeletePalClickListener(this, pal, pos, dialog));
        cancelButton.setOnClickListener(new CancelDialogClickListener(this, dialog));
    }
}
