// Stand-in for Google Play Games' SnapshotMetadataBuffer: the list of saved games on this device.
// Not the real library.
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public final class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> items;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        this.items = items;
    }

    public Iterator<SnapshotMetadata> iterator() {
        return items.iterator();
    }
}
