package app.ui;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Runs once the previous task finishes and starts a snapshot commit for the given key.
 */
public class ResolveConflictContinuation implements Continuation {

    public final SnapshotsClient task;
    public final String key;
    public final Snapshot request;
    public final String path;
    public final SnapshotSaver loader;


    public ResolveConflictContinuation(SnapshotSaver loader, SnapshotsClient task, String key, Snapshot request, String path) {
        this.loader = loader;
        this.task = task;
        this.key = key;
        this.request = request;
        this.path = path;
    }

    @Override
    public Object then(Task previous) {
        // Resolves the conflict with the chosen snapshot; the result can be another conflict.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> continuation = task.resolveConflict(key, request);

        // The listener sees the outcome of the write; the same task is returned so later
        // continuations can chain on it.
        continuation.addOnCompleteListener(new ResolveFailureListener(this));
        return continuation;
    }



}
