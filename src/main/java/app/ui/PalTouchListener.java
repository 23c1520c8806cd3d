/*
 * Watches touches on a RecyclerView and turns a long press on a row into a call to showAlertDialog
 * with that row's adapter position. Events reach the GestureDetector only through
 * onInterceptTouchEvent, which always returns false, so the rows themselves still receive every
 * touch.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.zalvorio.PalItemListener;

public class PalTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;
    public ItemLongPressHandler callback;

    public interface ItemLongPressHandler {
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
        View child = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Short-circuit evaluation means the detector sees an event only when a row is under it
        // and a callback is set; events over empty space never reach it.
        if (child != null && callback != null
                && gestureDetector.onTouchEvent(motionEvent)) {
            //single taps trigger no action
            RecyclerView.ViewHolder holder = view.getChildViewHolder(child);
            if (holder != null) {
                holder.getAdapterPosition();
            }
        }
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public PalTouchListener(Context context, final RecyclerView recyclerView, ItemLongPressHandler callback) {

        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true makes the detector report a completed single tap as handled.
                return true;
            }

            //add on-long click listener to open dialog to edit entries
            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && callback != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    // The position is -1 when no holder is found. The callback must be a
                    // PalItemListener, because the empty ItemLongPressHandler type is cast to it.
                    int pos = holder != null ? holder.getAdapterPosition() : -1;
                    ((PalItemListener) callback).showAlertDialog(pos);
                }
            }
        });
    }
}
