package app.ui;

import ca.zalvorio.GoogleFitActivity;

/**
 * The Fitbit token refresh listener of GoogleFitActivity.
 */
public class GoogleFitListener implements GoogleFitActivity.Callback {

    public final GoogleFitActivity activity;

    public GoogleFitListener(GoogleFitActivity activity) {
        this.activity = activity;
    }
}
