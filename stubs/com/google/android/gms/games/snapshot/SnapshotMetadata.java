// Stand-in for Google Play Games' SnapshotMetadata: name, description and times of a saved game.
// Not the real library.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {
    long PLAYED_TIME_UNKNOWN = -1;
    long PROGRESS_VALUE_UNKNOWN = -1;

    String getSnapshotId();

    String getUniqueName();

    String getDescription();

    long getLastModifiedTimestamp();

    long getPlayedTime();

    long getProgressValue();
}
