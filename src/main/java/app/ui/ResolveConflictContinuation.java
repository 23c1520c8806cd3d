package app.ui;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Runs once the file is marked open: resolves the conflict with the chosen snapshot.
 */
public class ResolveConflictContinuation implements Continuation {

    public final SnapshotsClient snapshotsClient;
    public final String conflictId;
    public final Snapshot snapshot;
    public final String fileName;
    public final SnapshotCoordinator coordinator;


    /**
     * Besides what the resolve call needs, the coordinator and fileName are kept so the failure
     * listener can mark the file closed.
     */
    public ResolveConflictContinuation(SnapshotCoordinator coordinator, SnapshotsClient snapshotsClient, String conflictId, Snapshot snapshot, String fileName) {
        this.coordinator = coordinator;
        this.snapshotsClient = snapshotsClient;
        this.conflictId = conflictId;
        this.snapshot = snapshot;
        this.fileName = fileName;
    }

    /**
     * The previous task's result is never read. The resolve is issued whenever this continuation
     * runs.
     */
    @Override
    public Object then(Task previous) {
        // Resolves the conflict with the chosen snapshot; the result can be another conflict.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveTask = snapshotsClient.resolveConflict(conflictId, snapshot);

        // The listener sees the outcome of the resolve; the same task is returned so later
        // continuations can chain on it.
        resolveTask.addOnCompleteListener(new ResolveFailureListener(this));
        return resolveTask;
    }



}
