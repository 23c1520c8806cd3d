/*
 * Refreshes one pal's status from the server when its refresh button is tapped. For an enabled pal
 * with a connected network, the row first shows a refreshing status and the button is disabled.
 * The server's reply is then stored in the local data source, copied into the pal and its list
 * slot, and the button is enabled again; the request button is hidden or shown by that reply.
 * Without a network only a toast appears, and a disabled pal ignores the tap.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import ca.zalvorio.PalModel;
import ca.zalvorio.R;

public class PalRefreshClickListener implements View.OnClickListener {

    public final PalAdapter owner;
    public final PalModel pal;
    /**
     * Index of this pal in the owner's list. It is used both to replace the entry and to notify
     * the adapter, so it must still match the row when the reply arrives.
     */
    public final int position;
    public final ImageButton refreshButton;
    public final Button requestButton;

    public PalRefreshClickListener(PalAdapter owner, PalModel pal, int position, ImageButton refreshButton, Button requestButton) {
        this.owner = owner;
        this.pal = pal;
        this.position = position;
        this.refreshButton = refreshButton;
        this.requestButton = requestButton;
    }
    @Override
    public void onClick(View v) {
        //check enabled status first
        if (pal.getEnabled() == 1) {
            boolean validNetwork = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) owner.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // A network counts only when an active network exists and reports itself connected.
            if (netInfo != null && netInfo.isConnected()) {
                validNetwork = true;
            }
            if (validNetwork) {
                //show the refreshing status in the list
                pal.setStatus(owner.context.getString(R.string.refreshPalStatus));
                // The same pal object is set back into its slot and the row is redrawn, so the
                // refreshing text appears before the request goes out.
                owner.pals.set(position, pal);
                owner.notifyItemChanged(position);

                //disable button while refreshing
                refreshButton.setEnabled(false);


                //request new status code from the server
                owner.dataSource.open();
                ResponseCallback success = new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {


                        Log.d("Volley onSuccess", response);
                        // The data source is opened again before writing, and the status is keyed
                        // by the pal's email.
                        owner.dataSource.open();
                        owner.dataSource.updatePalStatus(pal.getEmail(), response);
                        pal.setStatus(response);

                        owner.pals.set(position, pal);
                        owner.notifyItemChanged(position);
                        refreshButton.setEnabled(true);

                        // The request button is hidden only when the server answers exactly
                        // "SUBSCRIBED".
                        if (response.matches("SUBSCRIBED")) {
                            requestButton.setVisibility(View.GONE);
                        } else {
                            requestButton.setVisibility(View.VISIBLE);
                        }
                    }


                };

                // The request is tagged "palsList" and carries the pal's email; the callback above
                // runs with the server's reply.
                owner.requestSender.sendRequest(success, "palsList", pal.getEmail());


            } else {
                // Without a connection nothing is sent and the button stays enabled.
                Toast.makeText(owner.context, owner.context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        }
    }
}
