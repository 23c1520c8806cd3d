package app.ui;

import android.view.View;

import ca.zalvorio.SearchActivity;

import d.a.c.o.a_2;
import d.a.c.s;

public class SearchStateListener implements a_2 {

    public final SearchActivity activity;

    public SearchStateListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Resets the search screen to its idle state and rechecks connectivity. The error itself is
     * not read.
     */
    @Override
    public void a(s error) {
        this.activity.loadingAnim.setVisibility(View.GONE);
        this.activity.clearButton.setVisibility(View.GONE);
        this.activity.scanButton.setVisibility(View.VISIBLE);
        this.activity.cameraButton.setVisibility(View.VISIBLE);
        this.activity.statusText.setVisibility(View.VISIBLE);
        this.activity.checkConnectivity(true);
    }
}
