/*
 * On click, starts the search screen from the dashboard, building the intent with the application
 * context and launching it through the activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ca.zalvorio.DashboardActivity;
import ca.zalvorio.SearchActivity;

public class OpenSearchClickListener implements View.OnClickListener {

    public final DashboardActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                SearchActivity.class);
        activity.startActivity(intent);
    }

    public OpenSearchClickListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
