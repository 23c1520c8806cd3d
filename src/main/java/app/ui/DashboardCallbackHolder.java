/*
 * Holds a DashboardActivity and marks itself with the activity's Marker interface.
 */
package app.ui;

import ca.zalvorio.DashboardActivity;

public class DashboardCallbackHolder implements DashboardActivity.Marker {

    public final DashboardActivity activity;

    public DashboardCallbackHolder(DashboardActivity activity) {
        this.activity = activity;
    }


}
