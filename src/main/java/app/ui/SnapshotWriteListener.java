/*
 * Reports the result of a snapshot write to SaveManager.syncCallback under tag_SyncLoad, passing
 * true on success and false on failure. A failure also passes the task's exception to
 * SaveManager.handleException.
 */
package app.ui;

import android.util.Log;

import ca.zalvorio.SaveManager;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Called when the snapshot write operation has finished.
 */
public class SnapshotWriteListener implements OnCompleteListener<SnapshotMetadata> {

    public SnapshotWriteListener(SaveManager.SaveHandler saveHandler) {

    }

    @Override
    public void onComplete(Task<SnapshotMetadata> task) {
        if (task.isSuccessful()) {
            // The message text is empty; only the tag and the success flag carry the result.
            SaveManager.syncCallback.showMessage(SaveManager.tag_SyncLoad, "", true);
            Log.d("Zalvorio", "Snapshot write success.");
        } else {
            SaveManager.syncCallback.showMessage(SaveManager.tag_SyncLoad, "", false);
            SaveManager.handleException(task.getException(), "Error writing snapshot.");
        }
    }
}
