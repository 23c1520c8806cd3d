package app.ui;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Marks the snapshot file closed in the coordinator when a resolve fails. After a successful
 * resolve this listener leaves the file's state alone.
 */
public class ResolveFailureListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {

    public final ResolveConflictContinuation continuation;

    public ResolveFailureListener(ResolveConflictContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        // Marks the file closed only when the task did not succeed.
        if (!task.isSuccessful()) {

            // Task did not succeed: mark the file closed
            SnapshotCoordinator.onSnapshotClosed(continuation.coordinator, continuation.fileName);
        }
    }
}
