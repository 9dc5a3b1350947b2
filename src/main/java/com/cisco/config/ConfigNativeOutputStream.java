package com.cisco.config;

import com.cisco.io.NativeOutputStream;
import com.cisco.util.Currency;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Encodes config values in the native tagged format. Each top-level writeOBJECT call writes
 * STREAM_START_MAGIC and STREAM_VERSION before the value and STREAM_END_MAGIC after it. Calls
 * nested inside that write emit only a type ID followed by the payload.
 */
class ConfigNativeOutputStream
        extends NativeOutputStream
        implements ConfigNativeStreamConstants {

    /**
     * Creates a stream that writes to the specified native output stream.
     *
     * @param nout the native output stream to write to.
     */
    public ConfigNativeOutputStream(NativeOutputStream nout) {
        // The reference is also kept in nout, because every primitive write below calls it
        // directly instead of going through the superclass.
        super(nout);
        this.nout = nout;
    }

    /**
     * Throw an IllegalStateException since a construction arguments is required.
     *
     * @see #ConfigNativeOutputStream(NativeOutputStream)
     */
    ConfigNativeOutputStream() {
        // This constructor always throws, so every usable instance wraps a stream.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param o object to write.
     * @throws IOException If an I/O error occurs.
     */
    private void writeJavaOBJECT(Object o)
            throws IOException {
        try {
            // recursive counts the current nesting depth. Only depth 1 writes the header and
            // trailer, so a value inside an array or record gets no frame of its own. A top-level
            // null is four shorts: START, VERSION, NULL_ID, END.
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (o == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                // Each supported type is written as its class ID short followed by its payload.
                // The reader must pair each ID with the same payload layout.
                if (o instanceof String) {
                    writeSHORT(CONFIG_STRING_CLASS_ID);
                    writeUTF8STRING((String) o);
                } else if (o instanceof Integer) {
                    writeSHORT(CONFIG_INTEGER_CLASS_ID);
                    writeINT(((Integer) o).intValue());
                } else if (o instanceof Boolean) {
                    writeSHORT(CONFIG_BOOLEAN_CLASS_ID);
                    writeBOOL(((Boolean) o).booleanValue());
                } else if (o instanceof Long) {
                    // Long, Float, Double and Currency are sent as their toString text, not as
                    // binary numbers.
                    writeSHORT(CONFIG_LONG_CLASS_ID);
                    writeSTRING(o.toString());
                } else if (o instanceof Float) {
                    writeSHORT(CONFIG_FLOAT_CLASS_ID);
                    writeSTRING(o.toString());
                } else if (o instanceof Double) {
                    writeSHORT(CONFIG_DOUBLE_CLASS_ID);
                    writeSTRING(o.toString());
                } else if (o instanceof Date) {
                    writeSHORT(CONFIG_DATE_CLASS_ID);
                    writeTIME((Date) o);
                } else if (o instanceof Locale) {
                    writeSHORT(CONFIG_LOCALE_CLASS_ID);
                    writeLOCALE((Locale) o);
                } else if (o instanceof Currency) {
                    writeSHORT(CONFIG_CURRENCY_CLASS_ID);
                    writeSTRING(o.toString());
                } else if (o instanceof Byte) {
                    writeSHORT(CONFIG_BYTE_CLASS_ID);
                    // A Byte is written through writeCHAR as a signed byte.
                    writeCHAR(((Byte) o).byteValue());
                } else if (o instanceof Short) {
                    writeSHORT(CONFIG_SHORT_CLASS_ID);
                    writeSHORT(((Short) o).shortValue());
                } else if (o instanceof Character) {
                    writeSHORT(CONFIG_CHARACTER_CLASS_ID);
                    writeUTF8STRING(o.toString());
                } else if (o instanceof TimeZone) {
                    writeSHORT(CONFIG_TIMEZONE_CLASS_ID);
                    writeTZ((TimeZone) o);
                } else if (o instanceof Class) {
                    writeSHORT(CONFIG_CLASS_CLASS_ID);
                    // A Class is sent by its name only.
                    writeUTF8STRING(((Class) o).getName());
                } else {
                    // An unsupported type aborts the write. For a top-level call, the header has
                    // already been written to the stream by this point.
                    throw new ProtocolException("unsupported class: " + o.getClass().getName());
                }
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            // Decrementing in finally keeps the depth correct when a nested write throws. Without
            // it, the next top-level call would not write its header.
            recursive--;
        }
    }

    //
    // public native methods
    //

    /**
     * Write a native CHAR to the stream.
     *
     * @param c char to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeCHAR(byte c)
            throws IOException {
        nout.writeCHAR(c);
    }

    /**
     * Write a native UCHAR to the stream.
     *
     * @param uc unsigned char to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeUCHAR(short uc)
            throws IOException {
        nout.writeUCHAR(uc);
    }

    /**
     * Write a native SHORT to the stream.
     *
     * @param s short to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeSHORT(short s)
            throws IOException {
        nout.writeSHORT(s);
    }

    /**
     * Write a native USHORT to the stream.
     *
     * @param us unsigned short to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeUSHORT(int us)
            throws IOException {
        nout.writeUSHORT(us);
    }

    /**
     * Write a native INT to the stream.
     *
     * @param i int to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeINT(int i)
            throws IOException {
        nout.writeINT(i);
    }

    /**
     * Write a native UINT to the stream.
     *
     * @param ui unsigned int to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeUINT(int ui)
            throws IOException {
        nout.writeUINT(ui);
    }

    /**
     * Write a native UINT_L to the stream.
     *
     * @param ui unsigned int to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeUINT_L(long ui)
            throws IOException {
        nout.writeUINT_L(ui);
    }

    /**
     * Write a native BOOL to the stream.
     *
     * @param b boolean to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeBOOL(boolean b)
            throws IOException {
        nout.writeBOOL(b);
    }

    /**
     * Write a native TIME to the stream.
     *
     * @param t Date time to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeTIME(Date t)
            throws IOException {
        nout.writeTIME(t);
    }

    /**
     * Write a native TZ to the stream.
     *
     * @param tz TimeZone to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeTZ(TimeZone tz)
            throws IOException {
        nout.writeTZ(tz);
    }

    /**
     * Write a native LOCALE to the stream.
     *
     * @param l Locale to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeLOCALE(Locale l)
            throws IOException {
        nout.writeLOCALE(l);
    }

    /**
     * Write a native LOCALE array to the stream.
     *
     * @param l Locale array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeLOCALES(Locale[] l)
            throws IOException {
        nout.writeLOCALES(l);
    }

    /**
     * Write a native STRING to the stream.
     *
     * @param s String to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeSTRING(String s)
            throws IOException {
        nout.writeSTRING(s);
    }

    /**
     * Write UTF8 native STRING to the stream.
     *
     * @param s UTF8String to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeUTF8STRING(String s)
            throws IOException {
        nout.writeUTF8STRING(s);
    }

    /**
     * Write a native STRING array to the stream.
     *
     * @param s String array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeSTRINGS(String[] s)
            throws IOException {
        nout.writeSTRINGS(s);
    }

    /**
     * Write native UTF8 STRING array to the stream.
     *
     * @param s UTF8STRING array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeUTF8STRINGS(String[] s)
            throws IOException {
        nout.writeUTF8STRINGS(s);
    }

    /**
     * Write a native UNSPEC to the stream.
     *
     * @param u unspecified array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeUNSPEC(byte[] u)
            throws IOException {
        nout.writeUNSPEC(u);
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param o object to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(Object o)
            throws IOException {
        // Dispatches on the runtime type so that a value typed as Object reaches the specific
        // overload. The casts are required: without them this call would resolve back to this
        // method and recurse forever. The first matching test wins.
        if (o instanceof ConfigQuery) {
            writeOBJECT((ConfigQuery) o);
        } else if (o instanceof ConfigSchema) {
            writeOBJECT((ConfigSchema) o);
        } else if (o instanceof ConfigSchema.Column) {
            writeOBJECT((ConfigSchema.Column) o);
        } else if (o instanceof ConfigRecordHeader) {
            writeOBJECT((ConfigRecordHeader) o);
        } else if (o instanceof ConfigImportRecord) {
            writeOBJECT((ConfigImportRecord) o);
        } else if (o instanceof ConfigExportRecord) {
            writeOBJECT((ConfigExportRecord) o);
        } else if (o instanceof String[]) {
            writeOBJECT((String[]) o);
        } else if (o instanceof int[]) {
            writeOBJECT((int[]) o);
        } else if (o instanceof byte[]) {
            writeOBJECT((byte[]) o);
        } else if (o instanceof ConfigSchema.Column[]) {
            writeOBJECT((ConfigSchema.Column[]) o);
        } else if (o instanceof Object[]) {
            writeOBJECT((Object[]) o);
        } else {
            // Anything unmatched, including null, takes the scalar path, where null becomes
            // CONFIG_NULL_ID.
            writeJavaOBJECT(o);
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param array object array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(Object[] array)
            throws IOException {
        try {
            // Framing follows the same depth rule as every other writeOBJECT overload.
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (array == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_OBJECT_ARRAY_ID);
                // The element count comes first as an INT. Each element then goes through
                // writeOBJECT at depth 2 or more, so it carries its own type ID but no frame.
                // Example: top-level {"a", null} writes START, VERSION, OBJECT_ARRAY_ID, INT 2,
                // STRING_CLASS_ID, "a", NULL_ID, END.
                writeINT(array.length);
                for (int i = 0; i < array.length; i++) {
                    writeOBJECT(array[i]);
                }
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param array String array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(String[] array)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (array == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_STRING_ARRAY_ID);
                // The whole array is handed to writeUTF8STRINGS; no count is written here.
                writeUTF8STRINGS(array);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param array int array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(int[] array)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (array == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_INT_ARRAY_ID);
                // The length comes first, then one INT per element. An empty array writes length 0
                // and nothing else.
                writeINT(array.length);
                for (int i = 0; i < array.length; i++) {
                    writeINT(array[i]);
                }
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param array byte array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(byte[] array)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (array == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_BYTE_ARRAY_ID);
                // The bytes go unchanged to writeUNSPEC, so any length prefix is that method's
                // job.
                writeUNSPEC(array);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param array schema column array to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(ConfigSchema.Column[] array)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (array == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_SCHEMA_COLUMN_ARRAY_ID);
                writeINT(array.length);
                for (int i = 0; i < array.length; i++) {
                    // Each element goes through the Column overload, which writes
                    // CONFIG_SCHEMA_COLUMN_CLASS_ID, or CONFIG_NULL_ID for a null element.
                    writeOBJECT(array[i]);
                }
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param cq query value to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(ConfigQuery cq)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (cq == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_QUERY_CLASS_ID);
                // The query writes itself through this stream while recursive is at least 1. Any
                // writeOBJECT calls it makes are therefore nested and unframed.
                cq.writeObject(this);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param cs schema value to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(ConfigSchema cs)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (cs == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_SCHEMA_CLASS_ID);
                // The schema writes itself as a nested value; its own writeOBJECT calls add no
                // frame.
                cs.writeObject(this);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param csc schema column value to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(ConfigSchema.Column csc)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (csc == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_SCHEMA_COLUMN_CLASS_ID);
                // The column writes itself as a nested value; its own writeOBJECT calls add no
                // frame.
                csc.writeObject(this);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param crh record header value to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(ConfigRecordHeader crh)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (crh == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_RECORD_HEADER_CLASS_ID);
                // The header writes itself as a nested value; its own writeOBJECT calls add no
                // frame.
                crh.writeObject(this);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param cir import record value to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(ConfigImportRecord cir)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (cir == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_IMPORT_RECORD_CLASS_ID);
                // The record writes its fields here as nested values, so none of them is framed.
                cir.writeObject(this);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * Write a native OBJECT to the stream.
     *
     * @param cer export record value to write.
     * @throws IOException If an I/O error occurs.
     */
    public void writeOBJECT(ConfigExportRecord cer)
            throws IOException {
        try {
            recursive++;
            if (recursive == 1) {
                writeSHORT(STREAM_START_MAGIC);
                writeSHORT(STREAM_VERSION);
            }
            if (cer == null) {
                writeSHORT(CONFIG_NULL_ID);
            } else {
                writeSHORT(CONFIG_EXPORT_RECORD_CLASS_ID);
                // The record writes its fields here as nested values, so none of them is framed.
                cer.writeObject(this);
            }
            if (recursive == 1) {
                writeSHORT(STREAM_END_MAGIC);
            }
        } finally {
            recursive--;
        }
    }

    /**
     * The wrapped stream that receives every primitive write.
     */
    private final NativeOutputStream nout;

    /**
     * Nesting depth of writeOBJECT calls on this instance. It is 0 between top-level writes; a
     * write left unfinished would throw off the framing of the next one.
     */
    private int recursive = 0;
}
