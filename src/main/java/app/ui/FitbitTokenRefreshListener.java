package app.ui;

import ca.zalvorio.GoogleFitActivity;

/**
 * The Fitbit token refresh listener of GoogleFitActivity.
 */
public class FitbitTokenRefreshListener implements GoogleFitActivity.Callback {

    /**
     * The activity argument is not kept.
     */
    public FitbitTokenRefreshListener(GoogleFitActivity activity) {
    }
}
