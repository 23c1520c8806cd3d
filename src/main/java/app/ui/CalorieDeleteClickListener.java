/*
 * Passes a row's delete tap to the hosting EditCaloriesActivity, with the entry id and name
 * captured when the listener was built.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.EditCaloriesActivity;

/**
 * Delete button of a logged food row.
 */
public class CalorieDeleteClickListener implements View.OnClickListener {

    public final FoodListAdapter adapter;
    public final long entryId;
    public final String name;

    public CalorieDeleteClickListener(FoodListAdapter adapter, long entryId, String name) {
        this.adapter = adapter;
        this.entryId = entryId;
        this.name = name;
    }

    /**
     * adapter.context must be an EditCaloriesActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((EditCaloriesActivity) adapter.context).deleteEntry(entryId, name);
    }
}
