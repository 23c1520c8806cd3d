package app.ui;

import android.util.Log;

import lib.util.common.helpers.NutritionUtils;

/**
 * Logs that a snapshot has closed and reports it back to SnapshotSaver. This happens whatever the
 * task's result.
 */
public class SnapshotClosedListener implements d.d.b.b.o.d_2<Void> {

    public final SnapshotSaver.SnapshotSaveState saveState;

    public SnapshotClosedListener(SnapshotSaver.SnapshotSaveState saveState) {
        this.saveState = saveState;
    }

    @Override
    public void a(d.d.b.b.o.i_2<Void> task) {
        Log.d("Zalvorio", NutritionUtils.builderOf("Closed ").append(saveState.snapshot.U0().E1()).toString());
        // The same name that was logged is passed so SnapshotSaver can match the closed snapshot.
        SnapshotSaver.onSnapshotClosed(saveState.snapshotSaver, saveState.snapshot.U0().E1());
    }
}
