package app.ui;

import android.content.Intent;
import android.view.View;

import ca.zalvorio.DashboardActivity;
import ca.zalvorio.SearchActivity;

/**
 * Opens the search screen from the dashboard.
 */
public class OpenSearchClickListener2 implements View.OnClickListener {
    public final DashboardActivity activity;

    public OpenSearchClickListener2(DashboardActivity a){
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // The application context only builds the intent; the dashboard itself starts it, so the
        // normal activity task is used.
        Intent openSearch = new Intent(activity.getApplicationContext(), SearchActivity.class);
        activity.startActivity(openSearch);
    }
}
