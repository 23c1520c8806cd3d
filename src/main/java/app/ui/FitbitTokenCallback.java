package app.ui;

import ca.zalvorio.GoogleFitActivity;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

/**
 * Receives the tokens for the Fitbit authorization code, adds them to the new auth state and saves
 * it; saveFitbitAuthState continues the connection from there.
 */
public class FitbitTokenCallback implements AuthorizationService.TokenResponseCallback {

    public final GoogleFitActivity activity;
    public final AuthState authState;

    public FitbitTokenCallback(GoogleFitActivity activity, AuthState authState) {
        this.activity = activity;
        this.authState = authState;
    }

    @Override
    public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
        // update stores either the tokens or the error, and the state is saved either way, so
        // saveFitbitAuthState must handle a failed exchange.
        authState.update(response, ex);
        GoogleFitActivity.saveFitbitAuthState(activity, authState);
    }
}
