/*
 * Copies a checkbox's checked state on click into two places: the food entry stored as the
 * checkbox's tag, and the controller's entry at the position captured at construction.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

public class SelectionCheckListener implements View.OnClickListener {

    public final FoodSearchController adapter;
    public final int position;

    @Override
    public void onClick(View view) {
        CheckBox chkSelected = ((CheckBox) view);
        FoodEntry foodEntry = (FoodEntry) chkSelected.getTag();
        foodEntry.checked = chkSelected.isChecked();
        adapter.foodEntries.get(position).checked = chkSelected.isChecked();

    }

    public SelectionCheckListener(FoodSearchController adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
}
