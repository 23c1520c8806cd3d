/*
 * Saves a pal's new name from a dialog's text field. Empty input or input over 200 characters puts
 * an error on the field and leaves the dialog open. Any other input is written to the database
 * through the activity's palDataSource, then set on the model and its list slot, and that row is
 * refreshed before the dialog closes.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import ca.zalvorio.PalItemListener;
import ca.zalvorio.PalModel;
import ca.zalvorio.R;

public class PalNameSaveListener implements View.OnClickListener {

    public final PalItemListener owner;
    public final AlertDialog dialog;
    public final EditText nameInput;
    public final PalModel pal;
    public final int position;

    public PalNameSaveListener(PalItemListener owner, EditText nameInput, PalModel pal, int position, AlertDialog dialog) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.pal = pal;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String nameInputValue = nameInput.getText().toString();
        // matches("") is true only for the empty string, so whitespace-only names pass this check.
        if (nameInputValue.matches("") || nameInputValue.length() > 200) {
            nameInput.setError(owner.activity.getApplicationContext().getResources().getString(R.string.error_invalid));
        } else {
            // The data source is opened here, before updatePalName needs it.
            owner.activity.palDataSource.open();
            owner.activity.palDataSource.updatePalName(pal.getId(), nameInputValue);
            pal.setName(nameInputValue);
            // position must still index this pal in activity.pals, or the wrong slot is replaced
            // and refreshed.
            owner.activity.pals.set(position, pal);
            owner.activity.palsAdapter.notifyItemChanged(position);
            dialog.dismiss();
        }
    }

}
