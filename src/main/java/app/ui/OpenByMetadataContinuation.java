package app.ui;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs once the file is marked open: opens the snapshot by its metadata; a failed open marks the
 * file closed again.
 */
public class OpenByMetadataContinuation implements Continuation<Void, Task<SnapshotsClient.DataOrConflict<Snapshot>>> {

    public final SnapshotCoordinator coordinator;
    public final SnapshotsClient snapshotsClient;
    public final SnapshotMetadata metadata;
    public final String fileName;

    public OpenByMetadataContinuation(SnapshotCoordinator coordinator, SnapshotsClient snapshotsClient,
                                 SnapshotMetadata metadata, String fileName) {
        this.coordinator = coordinator;
        this.snapshotsClient = snapshotsClient;
        this.metadata = metadata;
        this.fileName = fileName;
    }

    @Override
    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(Task<Void> previous) {
        return snapshotsClient.open(metadata)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        SnapshotCoordinator.onSnapshotClosed(coordinator, fileName);
                    }
                });
    }
}
