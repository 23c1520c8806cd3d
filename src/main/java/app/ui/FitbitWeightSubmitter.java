/*
 * Receives a fresh access token through AppAuth's AuthStateAction callback. It then posts the
 * weight and date as a form body to the Fitbit body weight log endpoint from a background
 * AsyncTask. A token error stops before any network work.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Logs a weigh-in (kilograms, date as yyyy-MM-dd) to Fitbit with a fresh access token. The answer
 * is only logged. Used by AddWeightActivity and by the dashboard weigh-in.
 */
public class FitbitWeightSubmitter implements AuthState.AuthStateAction {

    public final Context context;
    public final String weightKg;
    public final String date;

    public FitbitWeightSubmitter(Context context, String weightKg, String date) {
        this.context = context;
        this.weightKg = weightKg;
        this.date = date;
    }

    @Override
    public void execute(String accessToken, String idToken, AuthorizationException ex) {
        if (ex != null) {
            Log.w("AddWeightActivityTAG", "Fitbit token error", ex);
            return;
        }
        // The access token is passed through execute and read back as tokens[0] in doInBackground.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... tokens) {
                OkHttpClient client = new OkHttpClient();

                FormBody body = new FormBody.Builder()
                        .add("weight", weightKg)
                        .add("date", date)
                        .build();
                // The base URL comes from ReminderSettings.getFitbitApiHost, so it follows that
                // setting; the user segment "-" refers to the user the token belongs to.
                Request request = new Request.Builder()
                        .url(new ReminderSettings().getFitbitApiHost(context) + "/1/user/-/body/log/weight.json")
                        .addHeader("Authorization", String.format("Bearer %s", tokens[0]))
                        .post(body)
                        .build();
                try {
                    // The call runs synchronously and is recorded by Firebase Performance;
                    // blocking is acceptable because doInBackground runs off the main thread.
                    String jsonData = FirebasePerfOkHttpClient.execute(client.newCall(request)).body().string();
                    Log.i("AddWeightActivityTAG", String.format("body/log/weight Response %s", jsonData));
                } catch (Exception exception) {
                    // Any exception is logged and swallowed; the weigh-in is neither retried nor
                    // reported to the user.
                    Log.w("AddWeightActivityTAG", exception);
                }
                return null;
            }
        }.execute(accessToken);
    }
}
