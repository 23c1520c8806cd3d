package app.ui;

import com.android.volley.Response;

import ca.zalvorio.SearchActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Nutritionix natural language request for the photo and smart snack queries. Sends the same
 * headers (NutritionSearchRequest's) and JSON body as SearchActivity.searchNaturalFoods.
 */
public class FoodSearchRequest extends NutritionSearchRequest {

    public final String query;

    public FoodSearchRequest(SearchActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String query) {
        super(activity, method, url, listener, errorListener);
        this.query = query;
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
