package app.ui;

import android.content.SharedPreferences;

import ca.zalvorio.SearchActivity;

import com.tooltip.OnDismissListener;

/**
 * When the search tooltip is dismissed, records the search tutorial as done so it shows only once.
 */
public class SearchTutorialDismissListener implements OnDismissListener {

    public final SearchActivity activity;

    public SearchTutorialDismissListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(
                "zalvorio.settings", 0).edit();
        // False under "SearchTutorial" marks the tutorial as done.
        editor.putBoolean("SearchTutorial", false);
        // commit() writes synchronously, so the value is stored before the static flag below
        // changes.
        editor.commit();
        SearchActivity.showSearchTutorialFlag = false;
    }
}
