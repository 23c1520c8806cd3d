// Stand-in for Google Play Games' SnapshotMetadataBuffer: the list of saved games on this device.
// Not the real library.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Releasable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata>, Releasable {
    private final List<SnapshotMetadata> items;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        this.items = new ArrayList<>(items);
    }

    public SnapshotMetadata get(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public Iterator<SnapshotMetadata> iterator() {
        return items.iterator();
    }

    public void release() {
    }
}
