/*
 * Binds exercise rows from a cursor into RecyclerView items and wires each row's delete button.
 * onBindViewHolder moves the cursor to the row, reads its columns and fills the holder's views.
 * The click handler captures the row's id, name, type and time span as finals, so later cursor
 * moves do not change what a tap deletes. Both delete paths end in
 * ExerciseDeleteListener.onComplete: Fit rows wait for the Fit delete to finish, and other rows
 * pass an already-completed task.
 */
package app.ui;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.ExerciseActivity;
import ca.zalvorio.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.tasks.Tasks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Binds each row of an exercise cursor to an item_exercise row: name, description, duration,
 * calories (manual entries only) and start date. The delete button removes a Google Fit entry
 * (type 1) from the Fit history first; ExerciseDeleteListener then removes the local row.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    /**
     * The cursor is read by position on every bind and counted by getItemCount, so it has to stay
     * open while the adapter is attached.
     */
    public ExerciseActivity activity;
    public Cursor cursor;

    public ExerciseAdapter(ExerciseActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int pos) {
        // A position the cursor cannot reach leaves the holder unchanged, still showing whatever
        // row it last displayed.
        if (!cursor.moveToPosition(pos)) {
            return;
        }
        // getColumnIndexOrThrow makes a cursor missing any of these columns throw
        // IllegalArgumentException during binding.
        final long exerciseId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        final int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        int calories = cursor.getInt(cursor.getColumnIndexOrThrow("calories_burned"));
        String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
        final long startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
        final long endTime = cursor.getLong(cursor.getColumnIndexOrThrow("end_time"));

        holder.nameView.setText(name);
        holder.descriptionView.setText(description);
        holder.durationView.setText(duration);
        // start_time is read as epoch milliseconds and shown as an English abbreviated weekday,
        // month, day and 24-hour time, whatever the device language.
        holder.dateView.setText(new SimpleDateFormat("EEE, MMM.dd HH:mm", Locale.US).format(new Date(startTime)));
        // Visibility is set in both branches because holders are recycled: a holder that last
        // showed a type 1 row would otherwise keep its calories hidden.
        if (type == 1) {
            holder.caloriesView.setVisibility(View.GONE);
        } else {
            holder.caloriesView.setVisibility(View.VISIBLE);
            holder.caloriesView.setText(calories + " " + activity.getString(R.string.calsUnit));
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener is built on each tap from values captured at bind time, not from
                // the cursor's current position.
                ExerciseDeleteListener deleteListener = new ExerciseDeleteListener(activity, exerciseId, name);
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
                // A type 1 row with no signed-in Google account skips the Fit history call and is
                // removed only from the local store.
                if (type == 1 && account != null) {
                    // The request covers exactly the row's start-to-end span in milliseconds, and
                    // only activity segments within it.
                    DataDeleteRequest request = new DataDeleteRequest.Builder()
                            .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                            .addDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                            .build();
                    Fitness.getHistoryClient(activity, account).deleteData(request)
                            .addOnCompleteListener(deleteListener);
                } else {
                    // Manual entries are only stored here.
                    deleteListener.onComplete(Tasks.<Void>forResult(null));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    /**
     * Finds the row's views once per inflated item, so rebinding a recycled holder does not search
     * the view hierarchy again.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descriptionView;
        public TextView durationView;
        public TextView caloriesView;
        public TextView dateView;
        public View deleteButton;

        public ExerciseViewHolder(View item) {
            super(item);
            nameView = item.findViewById(R.id.exerciseItemName);
            descriptionView = item.findViewById(R.id.exerciseItemDescription);
            durationView = item.findViewById(R.id.exerciseItemDuration);
            caloriesView = item.findViewById(R.id.exerciseItemCalories);
            dateView = item.findViewById(R.id.exerciseItemDate);
            deleteButton = item.findViewById(R.id.exerciseItemDeleteBtn);
        }
    }
}
