/*
 * Stores versioned fields in an Android Parcel and reads them back by scanning headers. Each field
 * starts with an 8-byte header: its total size, then its key. setOutputField opens a field and
 * first closes the previous one, and closeField patches the open field's size once its data is
 * written. Values go straight to the parcel with no framing of their own. readField walks the
 * headers from readOffset and leaves the parcel positioned at the matched field's data, so a read
 * must follow a successful readField.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class IndexedParcelWriter extends VersionedParcel {

    /**
     * Backing parcel, shared with any sub-parcels created from this one.
     */
    public final Parcel parcel;
    /**
     * Start and end of the region readField may scan; sub-parcels narrow it to a single field.
     */
    public final int startPosition;
    public final int endPosition;
    /**
     * Maps each written key to the position of its size header, so closeField knows where to
     * patch.
     */
    public final SparseIntArray offsets;
    /**
     * Key of the field still open for writing; -1 means none, and closeField then does nothing.
     */
    public int pendingKey;
    /**
     * Position of the next unread header; it starts at startPosition and jumps one whole field per
     * header read.
     */
    public int readOffset;
    /**
     * Key of the last header read; -1 before any read, so the first readField call always reads a
     * header.
     */
    public int readKey;
    public final String indent;

    /**
     * Covers the parcel from its current position to its data size, with fresh empty caches.
     */
    public IndexedParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public IndexedParcelWriter(Parcel parcel, int startPosition, int endPosition, String indent,
            ArrayMap<String, Method> readMethodCache, ArrayMap<String, Method> writeMethodCache,
            ArrayMap<String, Class> classCache) {
        super(readMethodCache, writeMethodCache, classCache);
        this.offsets = new SparseIntArray();
        this.pendingKey = -1;
        this.readOffset = 0;
        this.readKey = -1;
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        // Overrides the 0 set above, so scanning starts at the region's start.
        this.readOffset = startPosition;
        this.indent = indent;
    }

    // Writes the size of the pending field back into its header.
    @Override
    public void closeField() {
        int i = this.pendingKey;
        if (i >= 0) {
            i = this.offsets.get(i);
            int dataPosition = this.parcel.dataPosition();
            // Seek back to the placeholder written by setOutputField, overwrite it, then return so
            // later writes append. Example: a header at 100 plus one int leaves position 112, so
            // 12 is stored, and the header's 8 bytes are included.
            this.parcel.setDataPosition(i);
            this.parcel.writeInt(dataPosition - i);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int offset = this.readOffset;
        // With nothing read yet the sub-parcel may scan to this parcel's end; otherwise it stops
        // at readOffset, the start of the next field.
        int end = offset == this.startPosition ? this.endPosition : offset;
        // The indent grows by two spaces, and all three method and class caches are passed on so
        // the sub-parcel shares them.
        return new IndexedParcelWriter(parcel, dataPosition, end, this.indent + "  ", this.mReadCache,
                this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public void setOutputField(int key) {
        // Closing first means setOutputField alone ends a field; the last field still needs an
        // explicit closeField.
        closeField();
        this.pendingKey = key;
        this.offsets.put(key, this.parcel.dataPosition());
        // Placeholder size, overwritten by closeField once the field's data is written.
        this.parcel.writeInt(0);
        this.parcel.writeInt(key);
    }

    // Fields are ordered by the string form of their key.
    @Override
    public boolean readField(int key) {
        // Each pass either matches the key or reads one more header and moves readOffset past that
        // whole field.
        while (this.readOffset < this.endPosition) {
            if (this.readKey == key) {
                return true;
            }
            // Keys are compared as decimal strings, so "10" sorts before "2"; once the current key
            // sorts after the wanted one, the field is absent. The initial -1 sorts before any
            // non-negative key because '-' precedes digits.
            if (String.valueOf(this.readKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.readOffset);
            int fieldSize = this.parcel.readInt();
            this.readKey = this.parcel.readInt();
            // The size includes the header, so readOffset now points at the next header while the
            // parcel sits just after this one.
            this.readOffset += fieldSize;
        }
        // Reached at the end of the region; true only if the last header read carries the key.
        return this.readKey == key;
    }

    // The values themselves go straight to the parcel; a byte array is preceded by its length, or -1 for null.
    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            this.parcel.writeInt(b.length);
            this.parcel.writeByteArray(b);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            this.parcel.writeInt(b.length);
            this.parcel.writeByteArray(b, offset, len);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public void writeInt(int val) {
        this.parcel.writeInt(val);
    }

    @Override
    public void writeLong(long val) {
        this.parcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        this.parcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        this.parcel.writeDouble(val);
    }

    @Override
    public void writeString(String val) {
        this.parcel.writeString(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        this.parcel.writeStrongBinder(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeBoolean(boolean val) {
        // Stored as an int 1 or 0; readBoolean treats any non-zero as true.
        this.parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        this.parcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        this.parcel.writeBundle(val);
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public byte[] readByteArray() {
        // A negative length marks a null array written as -1 by writeByteArray.
        int len = this.parcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Classes are resolved with this class's own class loader, and readBundle does the same.
        return this.parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public Bundle readBundle() {
        return this.parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }
}
