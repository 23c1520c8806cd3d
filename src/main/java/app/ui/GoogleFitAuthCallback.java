package app.ui;

import ca.zalvorio.GoogleFitActivity;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

/**
 * Receives the refreshed Fitbit tokens and saves the updated auth state; with a fresh token
 * saveFitbitAuthState then loads yesterday's activity.
 */
public class GoogleFitAuthCallback implements AuthorizationService.TokenResponseCallback {

    public final GoogleFitActivity activity;

    /**
     * The listener argument is not kept.
     */
    public GoogleFitAuthCallback(GoogleFitActivity activity, GoogleFitListener listener) {
        this.activity = activity;
    }

    @Override
    public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
        activity.fitbitAuthState.update(response, ex);
        GoogleFitActivity.saveFitbitAuthState(activity, activity.fitbitAuthState);
    }
}
