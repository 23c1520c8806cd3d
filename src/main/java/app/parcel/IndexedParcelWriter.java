package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Each field is written as a size int, then a key int, then its data. The size counts from the
 * header start, so a reader skips a whole field by adding it.
 */
public class IndexedParcelWriter extends ParcelBase {

    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final SparseIntArray offsets;
    public int pendingKey;
    public int readOffset;
    public int readKey;
    public final String indent;

    public IndexedParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new b.f.a_2<String, Method>(),
                new b.f.a_2<String, Method>(), new b.f.a_2<String, Class>());
    }

    public IndexedParcelWriter(Parcel parcel, int startPosition, int endPosition, String indent,
            b.f.a_2<String, Method> readMethodCache, b.f.a_2<String, Method> writeMethodCache,
            b.f.a_2<String, Class> classCache) {
        super(readMethodCache, writeMethodCache, classCache);
        this.offsets = new SparseIntArray();
        this.pendingKey = -1;
        this.readOffset = 0;
        this.readKey = -1;
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.readOffset = startPosition;
        this.indent = indent;
    }

    // Writes the size of the pending field back into its header.
    @Override
    public void patchSize() {
        // A pendingKey of -1 means no header is open yet, so there is nothing to patch.
        int i = this.pendingKey;
        if (i >= 0) {
            i = this.offsets.get(i);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(i);
            // Example: a header at 100 with the position now at 124 stores 24, which includes the
            // 8 header bytes.
            this.parcel.writeInt(dataPosition - i);
            // Restore the position so later writes append after the field.
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public ParcelBase fork() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int offset = this.readOffset;
        // If no header has been read yet, the child keeps this writer's end. Otherwise it stops at
        // the end of the field just read.
        int end = offset == this.startPosition ? this.endPosition : offset;
        StringBuilder sb = new StringBuilder();
        sb.append(this.indent);
        sb.append("  ");
        return new IndexedParcelWriter(parcel, dataPosition, end, sb.toString(), this.readMethodCache,
                this.writeMethodCache, this.classCache);
    }

    @Override
    public void writeHeader(int key) {
        // Close the previous field before its offset entry is replaced.
        patchSize();
        this.pendingKey = key;
        this.offsets.put(key, this.parcel.dataPosition());
        // Placeholder size, overwritten by patchSize once the field's data is written.
        this.parcel.writeInt(0);
        this.parcel.writeInt(key);
    }

    // Fields are ordered by the string form of their key.
    @Override
    public boolean seekToKey(int key) {
        // A key that already matches returns without moving, so seeking the same key twice is
        // stable.
        while (this.readOffset < this.endPosition) {
            if (this.readKey == key) {
                return true;
            }
            // Keys compare as strings, so 10 sorts before 9. Once the current key is past the
            // target, the target is absent.
            if (String.valueOf(this.readKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.readOffset);
            int readInt = this.parcel.readInt();
            this.readKey = this.parcel.readInt();
            // This leaves the parcel at the field's data, and readOffset at the next header.
            this.readOffset += readInt;
        }
        // The loop can end on the last field, which may still be the one sought.
        return this.readKey == key;
    }
}
