// Stand-in for Google Play Games' SnapshotContents: the bytes of an opened saved game.
// Not the real library.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    byte[] readFully() throws IOException;

    boolean writeBytes(byte[] content);

    boolean isClosed();

    void close();
}
