/*
 * Reports the outcome of a save's snapshot write through syncCallback.showMessage, passing the
 * open callback's snackbar and toast texts along with true on success or false on failure. A
 * failure is also passed to handleException for status logging.
 */
package ca.zalvorio;

import android.util.Log;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SnapshotWriteCallback implements OnCompleteListener<SnapshotMetadata> {

    public final SaveSnapshotOpenCallback openCallback;

    public SnapshotWriteCallback(SaveSnapshotOpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    @Override
    public void onComplete(Task<SnapshotMetadata> task) {
        if (task.isSuccessful()) {
            SaveManager.syncCallback.showMessage(openCallback.snackbarMessage, openCallback.toastMessage, true);
            Log.d(SaveManager.APPTAG, "Snapshot write success.");
        } else {SaveManager.syncCallback.showMessage(openCallback.snackbarMessage, openCallback.toastMessage, false);
            SaveManager.handleException(task.getException(), "Error writing snapshot.");
        }

    }

}
