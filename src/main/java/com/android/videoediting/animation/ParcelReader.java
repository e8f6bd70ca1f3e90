/*
 * Writers put each field as a header int followed by data, and variable-size writers reserve a
 * size slot that they patch once the data is written. Readers take a header already read by the
 * caller, work out the size from it, and read or skip exactly that many bytes. An object is
 * written with beginObjectHeader, its fields, then finishObjectHeader with the returned start. It
 * is read back with validateObjectHeader, then its fields up to the returned end, then
 * ensureAtEnd. The check helpers return their argument so they can wrap an expression.
 */
package com.android.videoediting.animation;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Safe-parcel reading and writing, plus the argument checks of the Play-services client code.
 * Each field is a header int (field id in the low 16 bits, size in the high 16 bits, or 0xFFFF
 * there and the size in the next int) followed by its data; an object is field 20293 wrapping
 * its fields.
 */
public final class ParcelReader {

    private static final int OBJECT_HEADER = 20293;

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // Writing

    private static int beginField(Parcel p, int id) {
        // Writes the header with the extended-size marker and a zero placeholder for the size, and
        // returns the position just after the placeholder, where the data begins.
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    private static void finishField(Parcel p, int start) {
        int end = p.dataPosition();
        // Seeks back four bytes to the placeholder, writes the data length, then returns to the
        // end. For example, data running from position 100 to 124 stores 24.
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    /** Returns false when a null value is left out (or written as an empty field). */
    private static boolean present(Parcel p, int id, Object value, boolean writeNull) {
        // A null with writeNull set becomes a bare header whose size bits are 0, which readField
        // later turns back into null.
        if (value == null && writeNull) {
            p.writeInt(id);
        }
        return value != null;
    }

    public static int beginObjectHeader(Parcel p) {
        return beginField(p, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel p, int start) {
        finishField(p, start);
    }

    public static void writeInt(Parcel p, int id, int value) {
        // Fixed-size fields carry their size in the header's high 16 bits: 4 for an int here and 8
        // for a long below.
        p.writeInt(4 << 16 | id);
        p.writeInt(value);
    }

    public static void writeBoolean(Parcel p, int id, boolean value) {
        writeInt(p, id, value ? 1 : 0);
    }

    public static void writeLong(Parcel p, int id, long value) {
        p.writeInt(8 << 16 | id);
        p.writeLong(value);
    }

    public static void writeString(Parcel p, int id, String value, boolean writeNull) {
        if (present(p, id, value, writeNull)) {
            int start = beginField(p, id);
            p.writeString(value);
            finishField(p, start);
        }
    }

    public static void writeIBinder(Parcel p, int id, IBinder value, boolean writeNull) {
        if (present(p, id, value, writeNull)) {
            int start = beginField(p, id);
            p.writeStrongBinder(value);
            finishField(p, start);
        }
    }

    public static void writeParcelable(Parcel p, int id, Parcelable value, int flags, boolean writeNull) {
        if (present(p, id, value, writeNull)) {
            int start = beginField(p, id);
            value.writeToParcel(p, flags);
            finishField(p, start);
        }
    }

    public static void writeBundle(Parcel p, int id, Bundle value, boolean writeNull) {
        if (present(p, id, value, writeNull)) {
            int start = beginField(p, id);
            p.writeBundle(value);
            finishField(p, start);
        }
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel p, int id, T[] value, int flags, boolean writeNull) {
        if (present(p, id, value, writeNull)) {
            int start = beginField(p, id);
            p.writeTypedArray(value, flags);
            finishField(p, start);
        }
    }

    public static <T extends Parcelable> void writeTypedList(Parcel p, int id, List<T> value, boolean writeNull) {
        if (present(p, id, value, writeNull)) {
            int start = beginField(p, id);
            p.writeTypedList(value);
            finishField(p, start);
        }
    }

    // Reading

    public static int readFieldSize(Parcel p, int header) {
        // When the high 16 bits are all ones, the real size follows in the next int, which is
        // consumed. Otherwise the size is those bits, so 0x00040003 gives 4.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : p.readInt();
    }

    /** Reads the object header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel p) {
        int header = p.readInt();
        int size = readFieldSize(p, header);
        int start = p.dataPosition();
        int end = start + size;
        // Rejects a header for a different field id, a size so large that start plus size wrapped
        // below start, and a size running past the parcel's data.
        if ((header & 0xFFFF) != OBJECT_HEADER || end < start || end > p.dataSize()) {
            throw new IllegalStateException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        return end;
    }

    public static void skipUnknownField(Parcel p, int header) {
        int size = readFieldSize(p, header);
        // Jumps over the data without reading it, which lets an object's reader pass fields whose
        // id it does not recognise.
        p.setDataPosition(p.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel p, int end) {
        if (p.dataPosition() != end) {
            throw new IllegalStateException("Overread allowed size end=" + end);
        }
    }

    public static int readInt(Parcel p, int header) {
        // The size is read only to consume a possible extended size int; the value itself is read
        // as a plain int.
        readFieldSize(p, header);
        return p.readInt();
    }

    public static boolean readBoolean(Parcel p, int header) {
        return readInt(p, header) != 0;
    }

    public static long readLong(Parcel p, int header) {
        readFieldSize(p, header);
        return p.readLong();
    }

    private interface FieldReader<T> {
        T apply(Parcel p);
    }

    /** Reads one variable-size field with the given reader; an empty field gives null. */
    private static <T> T readField(Parcel p, int header, FieldReader<T> reader) {
        int size = readFieldSize(p, header);
        int start = p.dataPosition();
        // An empty field is what present wrote for a null, so nothing is read and the position
        // already sits after it.
        if (size == 0) {
            return null;
        }
        T value = reader.apply(p);
        // Moves to the field's end whatever the reader consumed, so bytes the reader left unread
        // are skipped rather than taken as the next header.
        p.setDataPosition(start + size);
        return value;
    }

    public static String readString(Parcel p, int header) {
        return readField(p, header, new FieldReader<String>() {
            @Override
            public String apply(Parcel in) {
                return in.readString();
            }
        });
    }

    public static IBinder readIBinder(Parcel p, int header) {
        return readField(p, header, new FieldReader<IBinder>() {
            @Override
            public IBinder apply(Parcel in) {
                return in.readStrongBinder();
            }
        });
    }

    public static Bundle createBundle(Parcel p, int header) {
        return readField(p, header, new FieldReader<Bundle>() {
            @Override
            public Bundle apply(Parcel in) {
                return in.readBundle();
            }
        });
    }

    public static <T> T createParcelable(Parcel p, int header, Parcelable.Creator<T> creator) {
        return readField(p, header, new FieldReader<T>() {
            @Override
            public T apply(Parcel in) {
                // The anonymous class can capture creator because the parameter is never
                // reassigned.
                return creator.createFromParcel(in);
            }
        });
    }

    public static <T> T[] createTypedArray(Parcel p, int header, Parcelable.Creator<T> creator) {
        return readField(p, header, new FieldReader<T[]>() {
            @Override
            public T[] apply(Parcel in) {
                return in.createTypedArray(creator);
            }
        });
    }
}
