// Stand-in for Google Play Games' Snapshots API: only its LoadSnapshotsResult type.
// Not the real library.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Snapshots {
    interface LoadSnapshotsResult extends Releasable, Result {
        SnapshotMetadataBuffer getSnapshots();
    }
}
