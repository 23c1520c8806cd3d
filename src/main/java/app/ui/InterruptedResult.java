package app.ui;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Result of a latch wait that was interrupted before the file closed.
 */
public class InterruptedResult implements Result {

    /**
     * The watcher argument is not kept.
     */
    public InterruptedResult(SnapshotCoordinator.LatchWatcher watcher) {
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_INTERRUPTED;
    }
}
