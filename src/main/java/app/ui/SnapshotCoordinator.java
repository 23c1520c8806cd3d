package app.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Keeps track of which snapshot files are open or closing, so that a file is never opened twice
 * or opened while it is still being written. Each open file has a latch that is released when the
 * file is closed.
 */
public class SnapshotCoordinator {

    /**
     * Open and closing marks only guard against each other when every caller uses this same
     * instance.
     */
    public static final SnapshotCoordinator instance = new SnapshotCoordinator();

    /**
     * A file counts as open exactly while it has a latch here; markClosing only adds names that
     * are open.
     */
    public final Map<String, CountDownLatch> openLatches = new HashMap<>();
    public final Set<String> closingNames = new HashSet<>();

    public synchronized boolean isOpen(String fileName) {
        return openLatches.containsKey(fileName);
    }

    public synchronized boolean isClosing(String fileName) {
        return closingNames.contains(fileName);
    }

    /**
     * Succeeds and marks the file open unless it is already open or closing.
     */
    public Task<Void> markOpening(String fileName) {
        // Failures come back as a failed Task, not a thrown exception, so callers must check the
        // task's result.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // The check and the insert happen under one lock, so two callers can never both open the
        // same file.
        synchronized (this) {
            if (isOpen(fileName)) {
                source.setException(new IllegalStateException(fileName + " is already open!"));
            } else if (isClosing(fileName)) {
                source.setException(new IllegalStateException(fileName + " is current closing!"));
            } else {
                // A count of one: the single countDown on close releases every thread waiting on
                // this latch.
                openLatches.put(fileName, new CountDownLatch(1));
                source.setResult(null);
            }
        }
        return source.getTask();
    }

    /**
     * Succeeds and marks the file closing when it is open and not already closing.
     */
    public Task<Void> markClosing(String fileName) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (!isOpen(fileName)) {
                source.setException(new IllegalStateException(fileName + " is already closed!"));
            } else if (isClosing(fileName)) {
                source.setException(new IllegalStateException(fileName + " is current closing!"));
            } else {
                closingNames.add(fileName);
                source.setResult(null);
            }
        }
        return source.getTask();
    }

    /**
     * Discards the snapshot's changes and closes it; the file is marked closed when done.
     */
    public Task<Void> closeSnapshot(SnapshotsClient snapshotsClient, Snapshot snapshot) {
        markClosing(snapshot.getMetadata().getUniqueName());
        return snapshotsClient.discardAndClose(snapshot)
                .addOnCompleteListener(new SnapshotClosedListener(new SnapshotSaveState(this, snapshot)));
    }

    /**
     * Marks the file closed and releases anyone waiting for it.
     */
    public static void onSnapshotClosed(SnapshotCoordinator coordinator, String fileName) {
        // Locks the coordinator itself, the same monitor its synchronized methods use.
        synchronized (coordinator) {
            coordinator.closingNames.remove(fileName);
            // remove returns null for a file that was never opened or is already closed, so a
            // second close does nothing.
            CountDownLatch latch = coordinator.openLatches.remove(fileName);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public static class StatusHolder {
        public Status status;
    }

    public static class SnapshotSaveState {
        public final SnapshotCoordinator coordinator;
        public final Snapshot snapshot;

        public SnapshotSaveState(SnapshotCoordinator coordinator, Snapshot snapshot) {
            this.coordinator = coordinator;
            this.snapshot = snapshot;
        }
    }

    /**
     * A wait on one file's latch. Nothing sets finished, so BackgroundWaitTask waits whenever
     * there is a latch.
     */
    public class LatchWatcher {
        public boolean finished;
        public final CountDownLatch latch;

        public LatchWatcher(CountDownLatch latch) {
            this.latch = latch;
        }
    }
}
