// Stand-in for Google Play Games' SnapshotMetadata: name, description and time of a saved game.
// Not the real library.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {
    String getUniqueName();

    String getDescription();

    long getLastModifiedTimestamp();
}
