/*
 * Reports how a delete chain started by DeleteSnapshotOpenCallback ended. A failed task goes
 * through handleException for status logging and is shown as a failure toast. On success the sync
 * callback refreshes when the open callback asked for a reload; otherwise a toast confirms the
 * deletion.
 */
package ca.zalvorio;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs whether the delete succeeded or failed; a failed delete is reported as such.
 */
public class DeleteSnapshotResultCallback implements OnCompleteListener<String> {

    /**
     * Supplies both the context for the toasts and the reloadOnSuccess choice made when the delete
     * began.
     */
    public final DeleteSnapshotOpenCallback openCallback;

    public DeleteSnapshotResultCallback(DeleteSnapshotOpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            SaveManager.handleException(task.getException(), "Error deleting snapshot.");
            Toast.makeText(openCallback.context, "FAILED to delete Cloud Save", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d(SaveManager.APPTAG, "Sanpshot DELETED");

        // A refresh replaces the confirmation toast, so the user sees a reload or a toast but
        // never both.
        if(openCallback.reloadOnSuccess) {SaveManager.syncCallback.refresh();}
        else {if(!openCallback.reloadOnSuccess){
            Toast.makeText(openCallback.context, "Cloud Save Data DELETED", Toast.LENGTH_LONG).show();
        }
        }
    }
}
