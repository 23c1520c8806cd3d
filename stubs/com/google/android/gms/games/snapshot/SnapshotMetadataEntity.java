// Stand-in for Google Play Games' SnapshotMetadataEntity: the metadata of a saved game kept on
// this device. Not the real library.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public final class SnapshotMetadataEntity implements SnapshotMetadata {
    public static final Parcelable.Creator<SnapshotMetadataEntity> CREATOR =
            new Parcelable.Creator<SnapshotMetadataEntity>() {
                @Override
                public SnapshotMetadataEntity createFromParcel(Parcel in) {
                    return new SnapshotMetadataEntity(in.readString(), in.readString(), in.readString(),
                            in.readLong(), in.readLong(), in.readLong());
                }

                @Override
                public SnapshotMetadataEntity[] newArray(int size) {
                    return new SnapshotMetadataEntity[size];
                }
            };

    private final String snapshotId;
    private final String uniqueName;
    private final String description;
    private final long lastModified;
    private final long playedTime;
    private final long progressValue;

    public SnapshotMetadataEntity(String snapshotId, String uniqueName, String description,
                                  long lastModified, long playedTime, long progressValue) {
        this.snapshotId = snapshotId;
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModified = lastModified;
        this.playedTime = playedTime;
        this.progressValue = progressValue;
    }

    public String getSnapshotId() {
        return snapshotId;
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

    public long getPlayedTime() {
        return playedTime;
    }

    public long getProgressValue() {
        return progressValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(snapshotId);
        out.writeString(uniqueName);
        out.writeString(description);
        out.writeLong(lastModified);
        out.writeLong(playedTime);
        out.writeLong(progressValue);
    }

    @Override
    public String toString() {
        return "SnapshotMetadataEntity{" + uniqueName + ", " + description + ", " + lastModified + "}";
    }
}
