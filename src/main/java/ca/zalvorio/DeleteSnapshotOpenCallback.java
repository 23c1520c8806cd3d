package ca.zalvorio;

import android.content.Context;
import android.widget.Toast;

import app.ui.SnapshotCoordinator;
import app.ui.DeleteSnapshotContinuation;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Handles the open result for a delete; the file must be marked open and not yet closing before
 * the delete is chained.
 */
public final class DeleteSnapshotOpenCallback implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {

    public final boolean reloadOnSuccess;
    public final Context context;

    public DeleteSnapshotOpenCallback(boolean reloadOnSuccess, Context context) {
        this.reloadOnSuccess = reloadOnSuccess;
        this.context = context;
    }

    @Override
    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        Snapshot snapshot = null;
        if (task.isSuccessful()) {
            snapshot = SaveManager.processOpenDataOrConflict(task.getResult(), 0);
        } else {
            SaveManager.handleException(task.getException(), "Error opening snapshot.");
        }

        if(snapshot != null) {
            SnapshotCoordinator coordinator = SnapshotCoordinator.instance;
            SnapshotsClient client = SaveManager.snapshotsClient;
            SnapshotMetadata metadata = snapshot.getMetadata();
            String fileName = metadata.getUniqueName();
            // Mark the file as closing unless it is not open or already closing.
            TaskCompletionSource<Void> closingTask = new TaskCompletionSource<>();
            // The file was just opened above; one no longer marked open fails the chain, and the
            // result callback still runs.
            if (!coordinator.isOpen(fileName)) {
                closingTask.setException(new IllegalStateException(fileName + " is already closed!"));
            } else if (!coordinator.isClosing(fileName)) {
                synchronized (coordinator) {
                    // Locked on the coordinator to match the other reads and writes of its state.
                    coordinator.closingNames.add(fileName);
                }
                closingTask.setResult(null);
            } else {
                closingTask.setException(new IllegalStateException(fileName + " is current closing!"));
            }
            closingTask.getTask().continueWithTask(new DeleteSnapshotContinuation(coordinator, client, metadata, fileName)).addOnCompleteListener(
                        new DeleteSnapshotResultCallback(this));

        }
        else{
            Toast.makeText(context, "FAILED to delete Cloud Save", Toast.LENGTH_LONG).show();
        }
    }
}
