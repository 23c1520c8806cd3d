package ca.zalvorio;

import android.util.Log;

import d.d.b.b.j.p.e_2;
import d.d.b.b.o.d_2;
import d.d.b.b.o.i_2;

/**
 * Reports the outcome of a save write through the shared callback using the messages of the
 * originating save.
 */
public class SnapshotWriteCallback implements d_2<e_2> {

    public final SaveSnapshotOpenCallback openCallback;

    public SnapshotWriteCallback(SaveSnapshotOpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    @Override
    public void a(i_2<e_2> task) {
        if (task.m()) {
            SaveManager.onSaveLoaded.showMessage(openCallback.snackbarMessage, openCallback.toastMessage, true);
            Log.d(SaveManager.APPTAG, "Snapshot write success.");
        } else {SaveManager.onSaveLoaded.showMessage(openCallback.snackbarMessage, openCallback.toastMessage, false);
            SaveManager.handleException(task.i(), "Error writing snapshot.");
        }

    }

}
