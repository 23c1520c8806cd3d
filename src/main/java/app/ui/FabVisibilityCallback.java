package app.ui;

import android.view.View;

import ca.zalvorio.ScrollAwareFABBehavior;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Leaves a hidden button INVISIBLE rather than GONE, so ScrollAwareFABBehavior shows it again on
 * an upward scroll.
 */
public class FabVisibilityCallback extends FloatingActionButton.OnVisibilityChangedListener {

    /**
     * The behavior argument is not kept.
     */
    public FabVisibilityCallback(ScrollAwareFABBehavior behavior) {
    }

    @Override
    public void onHidden(FloatingActionButton fab) {
        super.onHidden(fab);
        // After the hide the button is GONE; switching it to INVISIBLE keeps its place in the
        // layout.
        fab.setVisibility(View.INVISIBLE);
    }
}
