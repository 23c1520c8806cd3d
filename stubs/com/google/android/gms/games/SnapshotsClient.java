// Stand-in for Google Play Games' SnapshotsClient: saved games are kept on this device (bytes in
// files under the app's files dir, metadata in a SharedPreferences file of this stand-in), so
// open, commit, load, resolve and delete really work. As the real service does, a commit made on a
// snapshot opened before another commit of the same file is kept as a conflict, which the next
// open returns (manual resolution) until resolveConflict settles it. Not the real library.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SnapshotsClient {
    /** GamesClientStatusCodes.SNAPSHOT_NOT_FOUND */
    private static final int SNAPSHOT_NOT_FOUND = 26570;
    /** GamesClientStatusCodes.SNAPSHOT_COMMIT_FAILED */
    private static final int SNAPSHOT_COMMIT_FAILED = 26573;
    /** GamesClientStatusCodes.SNAPSHOT_CONFLICT_MISSING */
    private static final int SNAPSHOT_CONFLICT_MISSING = 26576;
    /** The version of its file that each opened snapshot was read from. */
    private static final Map<Snapshot, Integer> openedVersions = new WeakHashMap<>();

    private final File dir;
    private final SharedPreferences prefs;

    /**
     * The account is ignored, so all accounts on the device share the same saved games, while Play
     * Games keeps them per player on its servers.
     */
    SnapshotsClient(Context context, GoogleSignInAccount account) {
        dir = new File(context.getFilesDir(), "games-snapshots");
        prefs = context.getSharedPreferences("com.google.android.gms.games.snapshots", Context.MODE_PRIVATE);
    }

    /**
     * Any file name is taken and URL-encoded into a file name, while Play Games allows only 1 to
     * 100 characters from a-z, A-Z, 0-9, '-', '.', '_' and '~'; the task also comes back already
     * complete, not later as in Play Games.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        synchronized (SnapshotsClient.class) {
            if (!names().contains(fileName)) {
                if (!createIfNotFound) {
                    return Tasks.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND)));
                }
                Set<String> names = names();
                names.add(fileName);
                prefs.edit().putStringSet("names", names)
                        .putLong(fileName + ".modified", System.currentTimeMillis()).commit();
            }
            Snapshot snapshot;
            Snapshot conflicting = null;
            try {
                snapshot = opened(fileName, metadata(fileName), dataFile(fileName));
                if (prefs.contains(fileName + ".conflict.id")) {
                    conflicting = opened(fileName, new SnapshotMetadataEntity(fileName,
                            prefs.getString(fileName + ".conflict.description", null),
                            prefs.getLong(fileName + ".conflict.modified", 0)), conflictFile(fileName));
                }
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            if (conflicting != null) {
                return Tasks.forResult(new DataOrConflict<Snapshot>(null, new SnapshotConflict(snapshot,
                        prefs.getString(fileName + ".conflict.id", null), conflicting)));
            }
            return Tasks.forResult(new DataOrConflict<>(snapshot, null));
        }
    }

    private Snapshot opened(String fileName, SnapshotMetadata metadata, File file) throws IOException {
        Snapshot snapshot = new SnapshotEntity(metadata, new SnapshotContentsEntity(read(file)));
        openedVersions.put(snapshot, prefs.getInt(fileName + ".version", 0));
        return snapshot;
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        SnapshotContents contents = snapshot.getSnapshotContents();
        if (contents.isClosed()) {
            throw new IllegalStateException("Snapshot already closed");
        }
        String name = snapshot.getMetadata().getUniqueName();
        synchronized (SnapshotsClient.class) {
            if (!names().contains(name)) {
                return Tasks.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND)));
            }
            Integer base = openedVersions.remove(snapshot);
            boolean stale = base != null && base != prefs.getInt(name + ".version", 0);
            String prefix = stale ? name + ".conflict" : name;
            try {
                write(stale ? conflictFile(name) : dataFile(name), contents.readFully());
            } catch (IOException e) {
                return Tasks.forException(new ApiException(new Status(SNAPSHOT_COMMIT_FAILED, e.getMessage())));
            }
            contents.close();
            SharedPreferences.Editor editor = prefs.edit();
            // Only the description of the change is kept, while Play Games also records played
            // time, progress value and cover image.
            String description = metadataChange.getDescription() != null
                    ? metadataChange.getDescription() : snapshot.getMetadata().getDescription();
            if (description != null) {
                editor.putString(prefix + ".description", description);
            }
            if (stale) {
                editor.putString(prefix + ".id", name + "#" + System.nanoTime());
            } else {
                editor.putInt(name + ".version", prefs.getInt(name + ".version", 0) + 1);
            }
            editor.putLong(prefix + ".modified", System.currentTimeMillis()).commit();
            return Tasks.forResult(stale ? new SnapshotMetadataEntity(name, description,
                    prefs.getLong(prefix + ".modified", 0)) : metadata(name));
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        openedVersions.remove(snapshot);
        snapshot.getSnapshotContents().close();
        return Tasks.forResult(null);
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        String name = metadata.getUniqueName();
        synchronized (SnapshotsClient.class) {
            Set<String> names = names();
            if (!names.remove(name)) {
                return Tasks.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND)));
            }
            dataFile(name).delete();
            conflictFile(name).delete();
            SharedPreferences.Editor editor = prefs.edit().putStringSet("names", names);
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(name + ".")) {
                    editor.remove(key);
                }
            }
            editor.commit();
        }
        return Tasks.forResult(name);
    }

    /** The saved games on this device, the most recently modified first. */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        // forceReload is ignored and the result is never stale, since there is no server to reload
        // from and no cache of it.
        List<SnapshotMetadata> list = new ArrayList<>();
        synchronized (SnapshotsClient.class) {
            for (String name : names()) {
                list.add(metadata(name));
            }
        }
        Collections.sort(list, new Comparator<SnapshotMetadata>() {
            @Override
            public int compare(SnapshotMetadata a, SnapshotMetadata b) {
                return Long.compare(b.getLastModifiedTimestamp(), a.getLastModifiedTimestamp());
            }
        });
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(list), false));
    }

    /**
     * Settles the file's open conflict with the chosen snapshot's contents and metadata, then opens
     * the result again.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        String name = snapshot.getMetadata().getUniqueName();
        synchronized (SnapshotsClient.class) {
            if (conflictId == null || !conflictId.equals(prefs.getString(name + ".conflict.id", null))) {
                return Tasks.forException(new ApiException(new Status(SNAPSHOT_CONFLICT_MISSING)));
            }
            conflictFile(name).delete();
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(name + ".conflict.")) {
                    editor.remove(key);
                }
            }
            editor.commit();
            openedVersions.put(snapshot, prefs.getInt(name + ".version", 0));
            Task<SnapshotMetadata> commit = commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
            if (!commit.isSuccessful()) {
                return Tasks.forException(commit.getException());
            }
            return open(name, false);
        }
    }

    private Set<String> names() {
        return new HashSet<>(prefs.getStringSet("names", new HashSet<String>()));
    }

    private SnapshotMetadata metadata(String name) {
        return new SnapshotMetadataEntity(name, prefs.getString(name + ".description", null),
                prefs.getLong(name + ".modified", 0));
    }

    private File dataFile(String name) {
        try {
            return new File(dir, URLEncoder.encode(name, "UTF-8") + ".data");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private File conflictFile(String name) {
        return new File(dataFile(name).getPath() + ".conflict");
    }

    private static byte[] read(File file) throws IOException {
        if (!file.exists()) {
            return new byte[0];
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        public DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }
    }

    public static class SnapshotConflict {
        private final Snapshot snapshot;
        private final String conflictId;
        private final Snapshot conflictingSnapshot;

        public SnapshotConflict(Snapshot snapshot, String conflictId, Snapshot conflictingSnapshot) {
            this.snapshot = snapshot;
            this.conflictId = conflictId;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
