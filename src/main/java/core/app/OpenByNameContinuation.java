/*
 * Chains a snapshot open onto an earlier Task<Void>: then ignores the previous task and returns
 * the task of SnapshotsClient.open for fileName, with createIfNotFound passed through. The four
 * fields are fixed at construction and are public, so a caller can read which name and mode a
 * continuation carries.
 */
package core.app;

import app.ui.SnapshotCoordinator;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs once the file is marked open: opens the snapshot by name, creating it when asked; a failed
 * open marks the file closed again.
 */
public class OpenByNameContinuation implements Continuation<Void, Task<SnapshotsClient.DataOrConflict<Snapshot>>> {

    public final SnapshotCoordinator coordinator;
    public final SnapshotsClient snapshotsClient;
    public final String fileName;
    public final boolean createIfNotFound;

    public OpenByNameContinuation(SnapshotCoordinator coordinator, SnapshotsClient snapshotsClient,
                                  String fileName, boolean createIfNotFound) {
        this.coordinator = coordinator;
        this.snapshotsClient = snapshotsClient;
        this.fileName = fileName;
        this.createIfNotFound = createIfNotFound;
    }

    @Override
    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(Task<Void> previous) {
        // addOnFailureListener returns the same open task, so the caller's chain still gets the
        // open result or failure while the coordinator hears about a failure.
        return snapshotsClient.open(fileName, createIfNotFound)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Tells the coordinator that fileName is no longer open; without this a
                        // failed open would keep the name marked open and block later opens of it.
                        SnapshotCoordinator.onSnapshotClosed(coordinator, fileName);
                    }
                });
    }
}
