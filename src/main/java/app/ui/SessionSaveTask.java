/*
 * Continuation that commits a Games snapshot and then clears the coordinator's record of its file.
 * then does not look at the previous task; it calls commitAndClose with the stored metadata change
 * and returns that task with a listener attached, so a caller chaining after it waits for the
 * commit.
 */
package app.ui;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs once the file is marked closing: commits the snapshot with the metadata change and marks
 * the file closed when the commit finishes, whatever its result.
 */
public class SessionSaveTask implements Continuation<Void, Task<SnapshotMetadata>> {

    public final SnapshotCoordinator coordinator;
    public final SnapshotsClient snapshotsClient;
    public final Snapshot snapshot;
    public final SnapshotMetadataChange metadataChange;
    /**
     * Key in the coordinator's maps; it must match the name given to markOpening and markClosing,
     * or onSnapshotClosed removes nothing and the file stays marked open.
     */
    public final String fileName;

    public SessionSaveTask(SnapshotCoordinator coordinator, SnapshotsClient snapshotsClient, Snapshot snapshot,
                           SnapshotMetadataChange metadataChange, String fileName) {
        this.coordinator = coordinator;
        this.snapshotsClient = snapshotsClient;
        this.snapshot = snapshot;
        this.metadataChange = metadataChange;
        this.fileName = fileName;
    }

    @Override
    public Task<SnapshotMetadata> then(Task<Void> previous) {
        return snapshotsClient.commitAndClose(snapshot, metadataChange)
                .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                    @Override
                    public void onComplete(Task<SnapshotMetadata> task) {
                        // onComplete runs on success, failure or cancellation alike, so the name
                        // always leaves closingNames and the latch is counted down; otherwise
                        // markOpening would reject this file from then on.
                        SnapshotCoordinator.onSnapshotClosed(coordinator, fileName);
                    }
                });
    }
}
