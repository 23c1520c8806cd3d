// Stand-in for Google Play Games' SnapshotMetadataEntity: the metadata of a saved game kept on
// this device. Not the real library.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;

/**
 * Lacks the real class's CREATOR, so it cannot be unparcelled.
 */
public final class SnapshotMetadataEntity implements SnapshotMetadata {
    private final String uniqueName;
    private final String description;
    private final long lastModified;

    public SnapshotMetadataEntity(String uniqueName, String description, long lastModified) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModified = lastModified;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDescription() {
        return description;
    }

    public long getLastModifiedTimestamp() {
        return lastModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uniqueName);
        out.writeString(description);
        out.writeLong(lastModified);
    }
}
