package app.ui;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Result of a finished latch wait: success once the file closed, canceled when the watcher was
 * already finished.
 */
public class CompletedResult implements Result {

    public final SnapshotCoordinator.LatchWatcher watcher;

    public CompletedResult(SnapshotCoordinator.LatchWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public Status getStatus() {
        // finished is read on every call, not at construction, so the status follows the watcher's
        // later state.
        return watcher.finished ? Status.RESULT_CANCELED : Status.RESULT_SUCCESS;
    }
}
