/*
 * Binds a list of PalModel entries to item_pal rows in a RecyclerView. Each bind fills the name
 * switch, email, notified date and status, and decides whether the refresh and request buttons are
 * visible. It then attaches new PalStatusToggle, PalRequestClickListener and
 * PalRefreshClickListener instances that receive the adapter itself and the row's entry, giving
 * them its public list, data source, email manager and context.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.PalDataSource;
import ca.zalvorio.PalModel;
import ca.zalvorio.R;

import java.util.List;

public class PalAdapter extends RecyclerView.Adapter<PalAdapter.PalViewHolder> {
    /**
     * Read by position in onBindViewHolder, and getItemCount returns its size, so changes to it
     * must be followed by the matching adapter notifications.
     */
    public List<PalModel> pals;
    public PalDataSource dataSource;
    public Context context;
    public PalEmailManager requestSender;

    public PalAdapter(List<PalModel> pals, Context context) {
        this.pals = pals;
        this.context = context;
        // Built once per adapter from the given context, not once per row.
        dataSource = new PalDataSource(context);
        requestSender = new PalEmailManager(context);
    }

    @NonNull
    @Override
    public PalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_pal, parent, false);
        return new PalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PalViewHolder holder, int pos) {
        PalModel palEntry = pals.get(pos);
        holder.palNameSwitch.setText(palEntry.getName());
        holder.emailView.setText(palEntry.getEmail());
        holder.notifiedDateView.setText(palEntry.getNotifiedDate());
        final Switch palToggleSwitch = holder.palNameSwitch;
        final TextView statusView = holder.statusView;
        final ImageButton refreshStatusBtn = holder.refreshButton;
        final Button requestBtn = holder.sendRequestButton;
        // The recycled row's listener is removed first, so setting the state below writes nothing.
        palToggleSwitch.setOnCheckedChangeListener(null);
        //enable switch if pal is enabled
        palToggleSwitch.setChecked(palEntry.getEnabled()==1);
        // Only an enabled value of 1 counts as on; any other value shows the disabled status text
        // and hides the refresh button.
        if (palEntry.getEnabled()==1){
            statusView.setText(palEntry.getStatus());
            refreshStatusBtn.setVisibility(View.VISIBLE);
        } else {
            statusView.setText(context.getString(R.string.disabledPalStatus));
            refreshStatusBtn.setVisibility(View.GONE);
        }
        //handle the toggle being switched on/off
        palToggleSwitch.setOnCheckedChangeListener(new PalStatusToggle(this, statusView, palEntry, refreshStatusBtn, requestBtn));
        
        // The request button is hidden for a disabled pal, for a status of SUBSCRIBED, or for a
        // status equal to the refresh status string; matches() compares whole strings as regular
        // expressions, which for plain text means an exact match.
        if (palEntry.getEnabled()==0||palEntry.getStatus().matches("SUBSCRIBED")||palEntry.getStatus().matches(context.getString(R.string.refreshPalStatus))){
            holder.sendRequestButton.setVisibility(View.GONE);
        } else {
            holder.sendRequestButton.setVisibility(View.VISIBLE);
        }
        //send request to pal
        holder.sendRequestButton.setOnClickListener(new PalRequestClickListener(this, palEntry));
        //refresh status of pal
        holder.refreshButton.setOnClickListener(new PalRefreshClickListener(this, palEntry,
                                                pos, refreshStatusBtn, requestBtn));
        //show text in sendRequestButton based on pal status
        if (palEntry.getStatus().matches("UNSUBSCRIBED")){
            // An UNSUBSCRIBED pal gets the resend label; every other status gets the send label,
            // even when the button is hidden.
            requestBtn.setText(context.getString(R.string.resendPalRequestBtn));
        } else {
            requestBtn.setText(context.getString(R.string.sendPalRequestBtn));
        }
    }

    @Override
    public int getItemCount() {
        return pals.size();
    }

    /**
     * Finds the row's views once when the holder is created, so later binds reuse them without
     * searching the layout again.
     */
    public class PalViewHolder extends RecyclerView.ViewHolder {
        public Switch palNameSwitch;
        public TextView emailView;
        public TextView notifiedDateView;
        public TextView statusView;
        public Button sendRequestButton;
        public ImageButton refreshButton;

        public PalViewHolder(View item) {
            super(item);
            palNameSwitch = item.findViewById(R.id.palNameSwitch);
            emailView = item.findViewById(R.id.palEmail);
            notifiedDateView = item.findViewById(R.id.palNotifiedDate);
            statusView = item.findViewById(R.id.palStatus);
            sendRequestButton = item.findViewById(R.id.sendPalRequestBtn);
            refreshButton = item.findViewById(R.id.refreshStatusBtn);
        }
    }
}
