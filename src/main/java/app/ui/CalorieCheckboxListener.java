package app.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Keeps the checked state of a row's check box in the adapter's list.
 */
public class CalorieCheckboxListener implements View.OnClickListener {

    public final FoodListAdapter adapter;
    public final int position;

    public CalorieCheckboxListener(FoodListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is fixed when the row is bound, so selections must keep the row order; v must
        // be a CheckBox or the cast throws.
        adapter.selections.get(position).checked = ((CheckBox) v).isChecked();
    }
}
