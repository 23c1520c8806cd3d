/*
 * Lists stored weigh-ins in a RecyclerView straight from cursor positions. Each bind reads one
 * row, formats it, and attaches new click listeners that carry that row's id, date, stored weight,
 * unit and week count. The three data sources are built once and shared by every row's update
 * listener.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.CaloriesDataSource;
import ca.zalvorio.DashboardActivity;
import ca.zalvorio.ExerciseDataSource;
import ca.zalvorio.R;
import ca.zalvorio.WeightDataSource;

import java.util.Locale;

/**
 * Binds each row of a weight cursor to an item_weight row: the weight in the preferred unit
 * (stored pounds, shown in kilograms when WeightUnit is 1) and its date. Tapping the row edits the
 * weight; the delete button removes it after asking.
 */
public class WeightCursorAdapter extends RecyclerView.Adapter<WeightCursorAdapter.WeightViewHolder> {
    public Context context;
    /**
     * Needs the columns _id, weight, timestamp and weight_week; getColumnIndexOrThrow throws if
     * any is missing.
     */
    public Cursor cursor;
    public ReminderSettings reminderSettings;
    public WeightDataSource weightDataSource;
    public CaloriesDataSource caloriesDataSource;
    public ExerciseDataSource exerciseDataSource;

    public WeightCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        reminderSettings = new ReminderSettings();
        // One instance each, handed to every row's UpdateWeightClickListener.
        weightDataSource = new WeightDataSource(context);
        caloriesDataSource = new CaloriesDataSource(context);
        exerciseDataSource = new ExerciseDataSource(context);
    }

    @NonNull
    @Override
    public WeightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weight, parent, false);
        return new WeightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeightViewHolder holder, int pos) {
        // False when pos is past the cursor's rows; the recycled row then keeps whatever it showed
        // before.
        if (!cursor.moveToPosition(pos)) {
            return;
        }
        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
        String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
        int weekCount = cursor.getInt(cursor.getColumnIndexOrThrow("weight_week"));
        int unit = reminderSettings.getWeightUnit(context);

        String weightText;
        // Weights are stored in pounds, so kilograms are derived: 154.32 lb / 2.20462 gives
        // 69.998, shown as "70.00 kg".
        if (unit == 1) {
            weightText = String.format(Locale.US, "%.2f", weight / DashboardActivity.kgConversionFactor) + " " + context.getString(R.string.kgUnit);
        } else {
            weightText = String.format(Locale.US, "%.2f", weight) + " " + context.getString(R.string.lbUnit);
        }
        // The date part of "yyyy-MM-dd HH:mm:ss".
        String date = timestamp != null && timestamp.length() >= 10 ? timestamp.substring(0, 10) : timestamp;
        holder.weightView.setText(weightText);
        holder.dateView.setText(date);

        // Passes the stored pound value and the unit, not the formatted text, so the listener gets
        // the unrounded weight.
        holder.itemView.setOnClickListener(new UpdateWeightClickListener(this, date, weight, unit,
                weightDataSource, caloriesDataSource, exerciseDataSource, rowId, weekCount));
        // Gets the text as displayed, in the chosen unit with its label.
        holder.deleteButton.setOnClickListener(new WeightDeleteClickListener(this, rowId, weightText));
    }

    @Override
    public int getItemCount() {
        // Follows the cursor's row count, so the list and the cursor always agree on size.
        return cursor.getCount();
    }

    /**
     * Inner class; it holds the three views looked up once, so binding does not search the row
     * again.
     */
    public class WeightViewHolder extends RecyclerView.ViewHolder {
        public TextView weightView;
        public TextView dateView;
        public View deleteButton;

        public WeightViewHolder(View item) {
            super(item);
            weightView = item.findViewById(R.id.weightItemValue);
            dateView = item.findViewById(R.id.weightItemDate);
            deleteButton = item.findViewById(R.id.weightItemDeleteBtn);
        }
    }
}
