package app.ui;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Returns the holder's status as it is when called, not when built.
 */
public class StatusResultAdapter implements Result {

    public final SnapshotCoordinator.StatusHolder result;

    public StatusResultAdapter(SnapshotCoordinator.StatusHolder result) {
        this.result = result;
    }

    @Override
    public Status getStatus() {
        return result.status;
    }
}
