package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ca.zalvorio.AddWeightActivity;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

/**
 * Receives the refreshed Fitbit tokens and stores the updated auth state. The weigh-in that
 * started the refresh is not sent, and the listener argument is not kept.
 */
public class FitbitAuthCallback implements AuthorizationService.TokenResponseCallback {

    public final AddWeightActivity activity;

    public FitbitAuthCallback(AddWeightActivity activity, AddWeightActivity.NoOpListener listener) {
        this.activity = activity;
    }

    @Override
    public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
        // update records either the new tokens or the error, so the state is saved even after a
        // failed refresh.
        activity.authState.update(response, ex);
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("zalvorio.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FitbitAuthState", activity.authState.jsonSerializeString());
        editor.commit();
        // Logs only whether the refresh succeeded, never the tokens.
        Log.d("AddWeightActivityTAG", "Fitbit token refreshed: " + (ex == null));
    }
}
