/*
 * Deletes a food entry by its id and name through the controller's activity when its view is
 * clicked; the activity must be a SearchActivity, and a null view does nothing.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.SearchActivity;

public class FoodRemoveClickListener implements View.OnClickListener {
    public final FoodSearchController owner;
    public final long id;
    public final String name;

    @Override
    public void onClick(View v) {
        if (v != null) {
            ((SearchActivity) owner.activity).deleteFoodEntry(false, id, name);
        }
    }

    public FoodRemoveClickListener(FoodSearchController owner, long id, String name) {
        this.owner = owner;
        this.id = id;
        this.name = name;
    }
}
