/*
 * Hides the dashboard's static share button when run; the task passed to the constructor is not
 * kept.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.DashboardActivity;

public class HideViewRunnable implements Runnable {

    @Override
    public void run() {
        DashboardActivity.shareButton.setVisibility(View.GONE);
    }

    public HideViewRunnable(DashboardActivity.HideShareButtonTask task) {}
}
