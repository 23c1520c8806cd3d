/*
 * Exposes a StatusHolder as a Result, reading the holder's status on each getStatus call so later
 * changes show through.
 */
package app.ui;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class StatusResultAdapter implements Result {

    public final SnapshotCoordinator.StatusHolder statusHolder;

    public StatusResultAdapter(SnapshotCoordinator.StatusHolder statusHolder) {
        this.statusHolder = statusHolder;
    }

    @Override
    public Status getStatus() {
        return statusHolder.status;
    }
}
