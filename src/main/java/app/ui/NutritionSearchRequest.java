package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import ca.zalvorio.SearchActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Nutritionix barcode (UPC) lookup. The code is in the URL, so only the headers are added.
 */
public class NutritionSearchRequest extends StringRequest {

    public final SearchActivity activity;

    public NutritionSearchRequest(SearchActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    // Passing some request headers
    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-app-id", "YOUR_NUTRITIONIX_APP_ID");
        headers.put("x-app-key", "YOUR_NUTRITIONIX_APP_KEY");
        headers.put("x-remote-user-id", activity.settingsStore.getInstallId(activity.getApplicationContext()));
        return headers;
    }
}
