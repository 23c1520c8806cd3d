/*
 * Opens the search screen when the dashboard's add-food tip is clicked, building the intent from
 * the dashboard's application context and starting it through the dashboard itself.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ca.zalvorio.DashboardActivity;
import ca.zalvorio.SearchActivity;

/**
 * Opens the search screen from the dashboard's add-food tip card.
 */
public class AddFoodTipClickListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public AddFoodTipClickListener(DashboardActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent openSearch = new Intent(activity.getApplicationContext(), SearchActivity.class);
        activity.startActivity(openSearch);
    }
}
