// Stand-in for Google Play Games' SnapshotContentsEntity: the bytes of an opened saved game, held
// in memory until SnapshotsClient commits them to this device. Not the real library.
package com.google.android.gms.games.snapshot;

import java.io.IOException;
import java.util.Arrays;

public final class SnapshotContentsEntity implements SnapshotContents {
    private byte[] data;
    private boolean closed;

    public SnapshotContentsEntity(byte[] data) {
        this.data = data;
    }

    public synchronized byte[] readFully() throws IOException {
        if (closed) {
            throw new IllegalStateException("Must provide a previously opened Snapshot");
        }
        return Arrays.copyOf(data, data.length);
    }

    public synchronized boolean writeBytes(byte[] content) {
        if (closed) {
            throw new IllegalStateException("Must provide a previously opened SnapshotContents");
        }
        data = Arrays.copyOf(content, content.length);
        return true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
    }
}
