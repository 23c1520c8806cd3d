package app.ui;

import ca.zalvorio.GoogleFitActivity;

/**
 * The Fitbit token refresh listener of GoogleFitActivity.
 */
public class GoogleFitListener implements GoogleFitActivity.Callback {

    /**
     * The activity argument is not kept.
     */
    public GoogleFitListener(GoogleFitActivity activity) {
    }
}
