/*
 * Handles a failed Volley search request: it hides the loading animation and clear button, shows
 * the scan, camera and status views, and then has the activity check connectivity.
 */
package app.ui;

import android.view.View;

import ca.zalvorio.SearchActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SearchErrorListener implements Response.ErrorListener {

    public final SearchActivity activity;

    public SearchErrorListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.loadingAnim.setVisibility(View.GONE);
        this.activity.clearButton.setVisibility(View.GONE);
        this.activity.scanButton.setVisibility(View.VISIBLE);
        this.activity.cameraButton.setVisibility(View.VISIBLE);
        this.activity.statusText.setVisibility(View.VISIBLE);
        // The check runs after the views are reset, so anything it displays appears over the
        // restored search state.
        this.activity.checkConnectivity(true);
    }
}
