package ca.zalvorio;

import app.ui.PalTouchListener;

/**
 * Holds the activity for long-press handling on pal rows.
 */
public class PalItemListener implements PalTouchListener.ItemLongPressHandler {
    public final EditPalActivity activity;

    public PalItemListener(EditPalActivity activity) {
        this.activity = activity;
    }
}
