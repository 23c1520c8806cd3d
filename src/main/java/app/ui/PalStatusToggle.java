package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import ca.zalvorio.PalModel;
import ca.zalvorio.R;

/**
 * Keeps a pal's enabled switch, status text, buttons and stored state in step with one another.
 */
public class PalStatusToggle implements CompoundButton.OnCheckedChangeListener {

    public final PalAdapter owner;
    public final TextView statusText;
    public final PalModel pal;
    public final ImageButton deleteButton;
    public final Button inviteButton;

    public PalStatusToggle(PalAdapter owner, TextView statusText, PalModel pal, ImageButton deleteButton, Button inviteButton) {
        this.owner = owner;
        this.statusText = statusText;
        this.pal = pal;
        this.deleteButton = deleteButton;
        this.inviteButton = inviteButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            statusText.setText(pal.getStatus());
            pal.setEnabled(1);
            deleteButton.setVisibility(View.VISIBLE);

            // Set invite button visibility
            if (pal.getStatus().matches("SUBSCRIBED")) {
                inviteButton.setVisibility(View.GONE);
            } else {
                inviteButton.setVisibility(View.VISIBLE);
            }

            // Update pal state
            owner.dataSource.open();
            owner.dataSource.updatePalState(pal.getEmail(), 1);
        } else {
            pal.setEnabled(0);
            statusText.setText(owner.context.getString(R.string.disabledPalStatus));
            deleteButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);

            // Update pal state
            owner.dataSource.open();
            owner.dataSource.updatePalState(pal.getEmail(), 0);
        }
    }
}
