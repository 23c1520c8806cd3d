package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import ca.zalvorio.SearchActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Nutritionix natural language request for the photo and smart snack queries. Sends the same
 * headers and JSON body as SearchActivity.searchNaturalFoods.
 */
public class FoodSearchRequest extends StringRequest {

    public final SearchActivity activity;
    public final String query;

    public FoodSearchRequest(SearchActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String query) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.query = query;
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

    @Override
    public byte[] getBody() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("query", query);
        return new JSONObject(params).toString().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
