package com.cisco.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes native values to a wrapped output stream in the format that
 * {@link NativeInputStream} reads.
 * <p>
 * All numbers are big-endian. Strings, arrays and byte blocks are preceded by
 * an INT length, -1 standing for <code>null</code>. Nothing is buffered here,
 * so every value reaches the wrapped stream when it is written; closing the
 * stream flushes and closes the wrapped stream.</p>
 */
public class NativeOutputStream extends FilterOutputStream
{

    /**
     * The length written for a <code>null</code> string, array or block.
     */
    static final int NULL_LENGTH = -1;

    /**
     * Scratch buffer for multi-byte numbers.
     */
    private final byte[] buffer = new byte[8];

    /**
     * Creates a stream that is not connected to any output stream; for
     * subclasses that supply their own writes.
     */
    protected NativeOutputStream()
    {
        super(null);
    }

    /**
     * Creates a native output stream that writes to the specified stream.
     *
     * @param out the underlying output stream.
     */
    public NativeOutputStream(OutputStream out)
    {
        super(out);
    }

    /**
     * Writes a block of bytes straight to the wrapped stream.
     *
     * @param b the data.
     * @param off the start offset in the data.
     * @param len the number of bytes to write.
     * @throws IOException if an I/O error occurs.
     */
    public void write(byte[] b, int off, int len)
            throws IOException
    {
        out.write(b, off, len);
    }

    /**
     * Write a native CHAR (one signed byte) to the stream.
     *
     * @param c the byte to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeCHAR(byte c)
            throws IOException
    {
        write(c);
    }

    /**
     * Write a native UCHAR (one unsigned byte) to the stream.
     *
     * @param uc the value to write (0..255).
     * @throws IOException if an I/O error occurs.
     */
    public void writeUCHAR(short uc)
            throws IOException
    {
        write(uc & 0xFF);
    }

    /**
     * Write a native SHORT (two bytes) to the stream.
     *
     * @param s the value to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeSHORT(short s)
            throws IOException
    {
        put(s, 2);
    }

    /**
     * Write a native USHORT (two unsigned bytes) to the stream.
     *
     * @param us the value to write (0..65535).
     * @throws IOException if an I/O error occurs.
     */
    public void writeUSHORT(int us)
            throws IOException
    {
        put(us, 2);
    }

    /**
     * Write a native INT (four bytes) to the stream.
     *
     * @param i the value to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeINT(int i)
            throws IOException
    {
        put(i, 4);
    }

    /**
     * Write a native UINT (four unsigned bytes) to the stream.
     *
     * @param ui the value to write, its bits taken as unsigned.
     * @throws IOException if an I/O error occurs.
     */
    public void writeUINT(int ui)
            throws IOException
    {
        put(ui, 4);
    }

    /**
     * Write a native UINT (four unsigned bytes) given as a long.
     *
     * @param ui the value to write (0..4294967295).
     * @throws IOException if an I/O error occurs.
     */
    public void writeUINT_L(long ui)
            throws IOException
    {
        put(ui, 4);
    }

    /**
     * Write a native BOOL (one byte, 1 or 0) to the stream.
     *
     * @param b the value to write.
     * @throws IOException if an I/O error occurs.
     */
    public void writeBOOL(boolean b)
            throws IOException
    {
        write(b ? 1 : 0);
    }

    /**
     * Write a native TIME to the stream: a BOOL telling whether a time
     * follows, then the milliseconds since the epoch as eight bytes.
     *
     * @param t the time to write, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeTIME(Date t)
            throws IOException
    {
        if (t == null) {
            write(0);
        } else {
            write(1);
            put(t.getTime(), 8);
        }
    }

    /**
     * Write a native TZ to the stream as the STRING of its ID followed, for
     * a time zone, by the INT of its raw offset.
     *
     * @param tz the time zone to write, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeTZ(TimeZone tz)
            throws IOException
    {
        putString((tz == null) ? null : tz.getID());
        if (tz != null) {
            put(tz.getRawOffset(), 4);
        }
    }

    /**
     * Write a native LOCALE to the stream as the STRING of its
     * <code>toString()</code> form.
     *
     * @param l the locale to write, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeLOCALE(Locale l)
            throws IOException
    {
        putLocale(l);
    }

    /**
     * Write a native LOCALE array: its INT length, then each LOCALE.
     *
     * @param l the locales to write, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeLOCALES(Locale[] l)
            throws IOException
    {
        if (l == null) {
            put(NULL_LENGTH, 4);
        } else {
            put(l.length, 4);
            for (int i = 0; i < l.length; i++) {
                putLocale(l[i]);
            }
        }
    }

    /**
     * Write a native STRING: its INT length in characters, then each
     * character as two bytes.
     *
     * @param s the string to write, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeSTRING(String s)
            throws IOException
    {
        putString(s);
    }

    /**
     * Write a native UTF8 STRING: its INT length in bytes, then its UTF-8
     * bytes.
     *
     * @param s the string to write, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeUTF8STRING(String s)
            throws IOException
    {
        putUTF8String(s);
    }

    /**
     * Write a native STRING array: its INT length, then each STRING.
     *
     * @param s the strings to write, or <code>null</code>; elements may be
     *            <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeSTRINGS(String[] s)
            throws IOException
    {
        if (s == null) {
            put(NULL_LENGTH, 4);
        } else {
            put(s.length, 4);
            for (int i = 0; i < s.length; i++) {
                putString(s[i]);
            }
        }
    }

    /**
     * Write a native UTF8 STRING array: its INT length, then each UTF8
     * STRING.
     *
     * @param s the strings to write, or <code>null</code>; elements may be
     *            <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeUTF8STRINGS(String[] s)
            throws IOException
    {
        if (s == null) {
            put(NULL_LENGTH, 4);
        } else {
            put(s.length, 4);
            for (int i = 0; i < s.length; i++) {
                putUTF8String(s[i]);
            }
        }
    }

    /**
     * Write a native UNSPEC block: its INT length, then the bytes.
     *
     * @param u the bytes to write, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public void writeUNSPEC(byte[] u)
            throws IOException
    {
        if (u == null) {
            put(NULL_LENGTH, 4);
        } else {
            put(u.length, 4);
            write(u, 0, u.length);
        }
    }

    /**
     * Writes the low <code>count</code> bytes of a value, most significant
     * first.
     */
    private void put(long value, int count)
            throws IOException
    {
        for (int i = count - 1; i >= 0; i--) {
            buffer[i] = (byte) value;
            value >>>= 8;
        }
        write(buffer, 0, count);
    }

    /**
     * Writes a STRING.
     */
    private void putString(String s)
            throws IOException
    {
        if (s == null) {
            put(NULL_LENGTH, 4);
        } else {
            int length = s.length();
            put(length, 4);
            byte[] b = new byte[length * 2];
            for (int i = 0, j = 0; i < length; i++) {
                char c = s.charAt(i);
                b[j++] = (byte) (c >>> 8);
                b[j++] = (byte) c;
            }
            write(b, 0, b.length);
        }
    }

    /**
     * Writes a UTF8 STRING.
     */
    private void putUTF8String(String s)
            throws IOException
    {
        if (s == null) {
            put(NULL_LENGTH, 4);
        } else {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            put(b.length, 4);
            write(b, 0, b.length);
        }
    }

    /**
     * Writes a LOCALE.
     */
    private void putLocale(Locale l)
            throws IOException
    {
        putString((l == null) ? null : l.toString());
    }

}
