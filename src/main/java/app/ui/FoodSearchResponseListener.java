package app.ui;

import android.util.Log;

import com.android.volley.Response;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the product of a Nutritionix barcode (UPC) answer. Branded items are identified by their
 * nix_item_id, as in SearchActivity.searchBrandedFoods.
 */
public class FoodSearchResponseListener implements Response.Listener<String> {

    public final SearchActivity activity;

    public FoodSearchResponseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("foodResponse", response);
        //Empty the Food List Ready To Add New Results
        activity.foodResults.clear();
        try {
            JSONArray foodsArray = new JSONObject(response).getJSONArray("foods");
            for (int i = 0; i < foodsArray.length(); ++i) {
                JSONObject food = foodsArray.getJSONObject(i);
                activity.foodResults.add(new SearchedFood(
                        food.getString("nix_item_id"),
                        food.getString("food_name"),
                        food.getString("brand_name"),
                        food.getString("nf_calories"),
                        food.getString("nf_protein"),
                        food.getString("nf_total_carbohydrate"),
                        food.getString("nf_total_fat"),
                        food.getString("serving_qty"),
                        food.getString("serving_unit"),
                        food.getString("serving_weight_grams"),
                        food.getString("nf_dietary_fiber"),
                        false));
            }
        } catch (JSONException e) {
            activity.foodResults.clear();
            activity.checkConnectivity(true);
        }
        FoodResponseListener.showResults(activity, activity.getString(R.string.brandSearchStatus));
    }
}
