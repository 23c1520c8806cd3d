package app.ui;

import android.util.Log;

import ca.zalvorio.SaveManager;

/**
 * Called when the snapshot write operation has finished.
 */
public class SnapshotWriteListener implements d.d.b.b.o.d_2<d.d.b.b.j.p.e_2> {

    /**
     * The saveHandler argument is not kept.
     */
    public SnapshotWriteListener(SaveManager.SaveHandler saveHandler) {

    }

    @Override
    public void a(d.d.b.b.o.i_2<d.d.b.b.j.p.e_2> task) {
        // The syncLoad result is reported on both paths, so anyone waiting on it always gets a
        // true or false answer.
        if (task.m()) {
            SaveManager.onSaveLoaded.notifyResult("syncLoad", "", true);
            Log.d("Zalvorio", "Snapshot write success.");
        } else {
            SaveManager.onSaveLoaded.notifyResult("syncLoad", "", false);
            SaveManager.handleException(task.i(), "Error writing snapshot.");
        }
    }
}
