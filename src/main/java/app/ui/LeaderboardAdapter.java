/*
 * Binds a list of LabelPair items to leaderboard rows in a RecyclerView. Each row shows its pair's
 * name, and tapping the row's background hands the pair's id, this adapter and the StatsActivity
 * to a LeaderboardClickListener. The adapter keeps the list it was given rather than a copy, so
 * the row count always reflects that list's current size.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.R;
import ca.zalvorio.StatsActivity;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardHolder> {

    public ArrayList<LabelPair> items;
    public StatsActivity activity;

    public class LeaderboardHolder extends RecyclerView.ViewHolder {

        public View backgroundView;
        public TextView nameView;

        public LeaderboardHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.leaderboard_name);
            this.backgroundView = itemView.findViewById(R.id.leaderboardItemBG);
        }

    }

    /**
     * The activity is kept for the rows' click listeners. Rows inflate their layout from the parent
     * ViewGroup's context.
     */
    public LeaderboardAdapter(ArrayList<LabelPair> leaderboard, Context activity) {
        this.items = leaderboard;
        // The cast throws ClassCastException unless the context passed in is a StatsActivity.
        this.activity = (StatsActivity) activity;
    }

    @Override
    public LeaderboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, parent, false);
        return new LeaderboardHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaderboardHolder holder, int position) {
        // Get the specific leaderboard
        final String name = items.get(position).name;
        // The name and id are read from the same position, so each row's label and its click
        // target always refer to the same pair.
        holder.nameView.setText(name);

        final String id = items.get(position).id;

        // A new listener is attached on every bind because holders are recycled across positions,
        // which keeps the id in step with the row now shown.
        holder.backgroundView.setOnClickListener(new LeaderboardClickListener(this, activity, id));
    }

    @Override
    public int getItemCount() { return items.size(); }
}
