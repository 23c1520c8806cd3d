package app.ui;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking client for the Sendy mailing list API; run it off the main thread.
 */
public class SendyHttpClient {

    /**
     * Sent as the "api_key" form field with every request.
     */
    public static String apiKey = "SENDY_API_KEY";
    public static final String subscriptionStatusPath = "/api/subscribers/subscription-status.php";

    public OkHttpClient client = new OkHttpClient();
    /** Host of the Sendy installation, from the "SendyHost" setting. */
    public String sendyUrl;

    public SendyHttpClient(Context context) {
        // The host is read once, so a later change to the setting only reaches a new client.
        sendyUrl = new ReminderSettings().getSendyHost(context);
    }

    /**
     * Returns Sendy's raw answer, e.g. "Subscribed" or "Email does not exist in list", or null when
     * the request fails. The list type is used as the Sendy list id.
     */
    public String fetchSubscriptionStatus(String email, String listType) {
        FormBody body = new FormBody.Builder()
                .add("api_key", apiKey)
                .add("email", email)
                .add("list_id", listType)
                .build();
        Request request = new Request.Builder()
                .url(sendyUrl + subscriptionStatusPath)
                .post(body)
                .build();
        try {
            // execute() blocks until the answer arrives; a network failure throws IOException and
            // yields null.
            Response response = client.newCall(request).execute();
            try {
                // trim drops surrounding whitespace so the answer can be compared with exact
                // strings.
                return response.body().string().trim();
            } finally {
                // Closing releases the connection even when reading the body throws.
                response.close();
            }
        } catch (IOException e) {
            Log.d("SendyHttpClient", String.valueOf(e));
            return null;
        }
    }
}
