/*
 * Checked-change listener for a pal row's enable switch. Checking it shows the pal's status, marks
 * the model enabled and shows the refresh button; the request button appears unless the status is
 * SUBSCRIBED. Unchecking it shows the disabled-status string and hides both buttons. In both cases
 * the enabled flag, 1 or 0, is written for the pal's email through the owning adapter's data
 * source, which is opened first.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import ca.zalvorio.PalModel;
import ca.zalvorio.R;

public class PalStatusToggle implements CompoundButton.OnCheckedChangeListener {

    public final PalAdapter owner;
    public final TextView statusText;
    public final PalModel pal;
    public final ImageButton refreshButton;
    public final Button requestButton;

    public PalStatusToggle(PalAdapter owner, TextView statusText, PalModel pal, ImageButton refreshButton, Button requestButton) {
        this.owner = owner;
        this.statusText = statusText;
        this.pal = pal;
        this.refreshButton = refreshButton;
        this.requestButton = requestButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            statusText.setText(pal.getStatus());
            pal.setEnabled(1);
            refreshButton.setVisibility(View.VISIBLE);

            // Set request button visibility
            if (pal.getStatus().matches("SUBSCRIBED")) {
                requestButton.setVisibility(View.GONE);
            } else {
                requestButton.setVisibility(View.VISIBLE);
            }

            // Update pal state
            owner.dataSource.open();
            owner.dataSource.updatePalState(pal.getEmail(), 1);
        } else {
            pal.setEnabled(0);
            statusText.setText(owner.context.getString(R.string.disabledPalStatus));
            refreshButton.setVisibility(View.GONE);
            requestButton.setVisibility(View.GONE);

            // Update pal state
            owner.dataSource.open();
            owner.dataSource.updatePalState(pal.getEmail(), 0);
        }
    }
}
