// Stand-in for Google Play Games' Snapshot: an opened saved game. Not the real library.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
