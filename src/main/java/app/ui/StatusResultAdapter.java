package app.ui;

import com.google.android.gms.common.api.Status;

import d.d.b.b.e.m.h_2;

/**
 * Returns the holder's status as it is when called, not when built.
 */
public class StatusResultAdapter implements h_2 {

    public final SnapshotSaver.StatusHolder result;

    public StatusResultAdapter(SnapshotSaver.StatusHolder result) {
        this.result = result;
    }

    @Override
    public Status E0() {
        return result.status;
    }
}
