package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import ca.zalvorio.EmailTemplateWorker;
import ca.zalvorio.PalStatusWorker;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sends the pal and user emails through EmailTemplateWorker and looks up mailing list statuses on
 * Sendy.
 */
public class PalEmailManager {

    public final Context context;

    public PalEmailManager(Context context) {
        this.context = context;
    }

    /**
     * Turns alternating keys and values into the JSON object that SES fills the template with.
     */
    public String buildTemplateData(String[] keyValues) {
        JsonObject data = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return data.toString();
    }

    /**
     * Queues a templated email; subscribedOnly and notInListOnly make the worker check the list
     * status first. delaySeconds postpones the send.
     */
    public void sendTemplateEmail(String from, String to, String templateName, String templateData,
                                  String listType, boolean subscribedOnly, boolean notInListOnly, int delaySeconds) {
        Data inputData = new Data.Builder()
                .putString("FROM_TEMPLATE_EMAIL", from)
                .putString("TO_TEMPLATE_EMAIL", to)
                .putString("TEMPLATE_NAME", templateName)
                .putString("TEMPLATE_DATA", templateData)
                .putString("LIST_TYPE", listType)
                .putBoolean("SUBSCRIBED_ONLY", subscribedOnly)
                .putBoolean("NOT_IN_LIST_ONLY", notInListOnly)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(EmailTemplateWorker.class)
                .setInputData(inputData)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(context).enqueue(request);
    }

    /**
     * Refreshes every pal's status in the background; a newer request replaces a waiting one.
     */
    public void enqueuePalStatusWork() {
        WorkManager.getInstance(context).enqueueUniqueWork("PalStatusWork", ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.from(PalStatusWorker.class));
    }

    /**
     * Asks Sendy for the address's status on the list and hands the normalised status to the
     * callback; a failed request is only logged.
     */
    public void sendRequest(final ResponseCallback callback, final String listType, final String email) {
        StringRequest request = new StringRequest(Request.Method.POST,
                new ReminderSettings().getSendyHost(context) + SendyHttpClient.subscriptionStatusPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(normaliseStatus(response.trim()));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley onError", String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", SendyHttpClient.apiKey);
                params.put("email", email);
                params.put("list_id", listType);
                return params;
            }
        };
        RequestQueueManager.getInstance(context).addToQueue(request);
    }

    /**
     * The same mapping PalStatusWorker stores for each pal.
     */
    public static String normaliseStatus(String sendyStatus) {
        switch (sendyStatus) {
            case "Subscribed":
                return "SUBSCRIBED";
            case "Unsubscribed":
            case "Complained":
                return "UNSUBSCRIBED";
            case "Bounced":
            case "Soft bounced":
                return "INVALID EMAIL";
            case "Email does not exist in list":
                return "PENDING APPROVAL";
            default:
                return "UNKNOWN";
        }
    }
}
