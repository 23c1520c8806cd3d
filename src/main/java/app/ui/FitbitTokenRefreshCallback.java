package app.ui;

import ca.zalvorio.GoogleFitActivity;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

/**
 * Receives the refreshed Fitbit tokens and saves the updated auth state; with a fresh token
 * saveFitbitAuthState then loads yesterday's activity.
 */
public class FitbitTokenRefreshCallback implements AuthorizationService.TokenResponseCallback {

    public final GoogleFitActivity activity;

    /**
     * The listener argument is not kept.
     */
    public FitbitTokenRefreshCallback(GoogleFitActivity activity, FitbitTokenRefreshListener listener) {
        this.activity = activity;
    }

    @Override
    public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
        // Updates the activity's own auth state object, so it holds the new tokens at once; an
        // error is recorded in it and saved too.
        activity.fitbitAuthState.update(response, ex);
        GoogleFitActivity.saveFitbitAuthState(activity, activity.fitbitAuthState);
    }
}
