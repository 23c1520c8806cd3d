/*
 * Hides the floating action button when content scrolls down and shows it again when content
 * scrolls back up, as a CoordinatorLayout behavior. onStartNestedScroll accepts only vertical
 * nested scrolls, and onNestedScroll then acts on the sign of the consumed vertical distance.
 */
package ca.zalvorio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.ui.FabVisibilityCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior{
    /**
     * The (Context, AttributeSet) signature lets the behavior be named from layout XML; neither
     * argument is used.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs){
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed){
        // A positive dyConsumed is a downward scroll and a negative one is upward; zero changes
        // nothing.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE){
            child.hide(new FabVisibilityCallback(this));
        } else if (dyConsumed < 0 && child.getVisibility() == View.INVISIBLE) {
            // Only an INVISIBLE button is shown again; one whose visibility is GONE stays hidden.
            child.show();
        }
    }
}
