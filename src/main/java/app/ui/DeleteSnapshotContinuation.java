/*
 * Continuation that deletes a snapshot when its preceding task ends. then starts the delete for
 * the given metadata and returns the delete task, so callers can chain further work on it. A
 * listener on that task passes the coordinator and file name to
 * SnapshotCoordinator.onSnapshotClosed when the delete completes.
 */
package app.ui;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs once the file is marked closing: deletes the snapshot and marks the file closed when the
 * delete finishes, whatever its result.
 */
public class DeleteSnapshotContinuation implements Continuation<Void, Task<String>> {

    public final SnapshotCoordinator coordinator;
    public final SnapshotsClient snapshotsClient;
    public final SnapshotMetadata metadata;
    public final String fileName;

    public DeleteSnapshotContinuation(SnapshotCoordinator coordinator, SnapshotsClient snapshotsClient,
                       SnapshotMetadata metadata, String fileName) {
        this.coordinator = coordinator;
        this.snapshotsClient = snapshotsClient;
        this.metadata = metadata;
        this.fileName = fileName;
    }

    @Override
    public Task<String> then(Task<Void> previous) {
        // The previous task's result or failure is not inspected; the delete starts whenever this
        // continuation runs.
        return snapshotsClient.delete(metadata)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The coordinator and file name passed here are the ones captured in the
                        // constructor.
                        SnapshotCoordinator.onSnapshotClosed(coordinator, fileName);
                    }
                });
    }
}
