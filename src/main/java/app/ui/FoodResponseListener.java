/*
 * Parses a Nutritionix natural language answer into SearchActivity.foodResults, then refreshes the
 * search screen through showResults. Other callers can also use showResults with their own
 * empty-status text. The one-argument constructor reads ndb_no as the food id and shows
 * naturalSearchStatus when nothing is found. The three-argument constructor lets callers choose
 * both. Parsing and display share the activity's foodResults list and its views.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;

import ca.zalvorio.R;
import ca.zalvorio.SearchActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the foods of a Nutritionix natural language answer (photo and smart snack queries), read
 * like SearchActivity.searchNaturalFoods does.
 */
public class FoodResponseListener implements Response.Listener<String> {

    public final SearchActivity activity;
    public final String idKey;
    public final int emptyStatus;

    public FoodResponseListener(SearchActivity activity) {
        this(activity, "ndb_no", R.string.naturalSearchStatus);
    }

    public FoodResponseListener(SearchActivity activity, String idKey, int emptyStatus) {
        this.activity = activity;
        this.idKey = idKey;
        this.emptyStatus = emptyStatus;
    }

    @Override
    public void onResponse(String response) {
        Log.d("foodResponse", response);
        //Empty the Food List Ready To Add New Results
        activity.foodResults.clear();
        try {
            // Each getString throws JSONException when its key is missing, which jumps to the
            // catch with any earlier foods already added.
            JSONArray foodsArray = new JSONObject(response).getJSONArray("foods");
            for (int i = 0; i < foodsArray.length(); ++i) {
                JSONObject food = foodsArray.getJSONObject(i);
                activity.foodResults.add(new SearchedFood(
                        food.getString(idKey),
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
            // Clearing again drops the foods parsed before the failing entry, so a malformed
            // answer shows an empty list rather than a partial one.
            activity.foodResults.clear();
            activity.checkConnectivity(true);
        }
        // showResults runs after both a successful parse and a failed one, so the loading
        // animation is always hidden.
        showResults(activity, activity.getString(emptyStatus));
    }

    /**
     * Shows the results list with the default search buttons, the Add All bar for more than one
     * result, or the status text when nothing was found.
     */
    public static void showResults(SearchActivity activity, String emptyStatus) {
        // The adapter is reattached only when a different adapter is showing, so a results list
        // already on screen is not reset.
        if (activity.recyclerView.getAdapter() != activity.resultsAdapter) {
            activity.recyclerView.setAdapter(activity.resultsAdapter);
        }
        activity.resultsAdapter.notifyDataSetChanged();
        activity.loadingAnim.setVisibility(View.GONE);
        activity.clearButton.setVisibility(View.GONE);
        activity.scanButton.setVisibility(View.VISIBLE);
        activity.cameraButton.setVisibility(View.VISIBLE);
        // There are three cases. Zero results show the status text and hide the Add All bar. One
        // result hides both the text and the bar. Two or more results show the bar with Add All
        // enabled; for example, three foods give size 3, which is greater than 1, so topSearchMenu
        // becomes VISIBLE.
        if (activity.foodResults.isEmpty()) {
            activity.statusText.setVisibility(View.VISIBLE);
            activity.statusText.setText(emptyStatus);
            activity.topSearchMenu.setVisibility(View.GONE);
        } else {
            activity.statusText.setVisibility(View.GONE);
            // If Theres More Than One Result Then Enable The Add All Button
            if (activity.foodResults.size() > 1) {
                activity.topSearchMenu.setVisibility(View.VISIBLE);
                activity.addAllButton.setEnabled(true);
            } else {
                activity.topSearchMenu.setVisibility(View.GONE);
            }
        }
    }
}
