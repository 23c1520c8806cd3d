// Stand-in for Google Play Games' Snapshots API: only its LoadSnapshotsResult type.
// Not the real library.
package com.google.android.gms.games.snapshot;

public interface Snapshots {
    interface LoadSnapshotsResult {
    }
}
