package app.ui;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ResolveFailureListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {

    public final ResolveConflictContinuation syncRequest;

    public ResolveFailureListener(ResolveConflictContinuation syncRequest) {
        this.syncRequest = syncRequest;
    }

    @Override
    public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        // Saves the snapshot only when the task did not succeed.
        if (!task.isSuccessful()) {

            // Task did not succeed: save the snapshot
            SnapshotSaver.onSnapshotClosed(syncRequest.loader, syncRequest.path);
        }
    }
}
