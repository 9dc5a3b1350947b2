package com.cisco.io;

import com.cisco.text.LocaleFormat;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Reads native values written by {@link NativeOutputStream} from a wrapped
 * input stream.
 * <p>
 * A value cut short by the end of the stream raises an
 * <code>EOFException</code>; a length below -1 raises a
 * <code>StreamCorruptedException</code>.</p>
 */
public class NativeInputStream extends FilterInputStream
{

    /**
     * Scratch buffer for multi-byte numbers.
     */
    private final byte[] buffer = new byte[8];

    /**
     * Creates a stream that is not connected to any input stream; for
     * subclasses that supply their own reads.
     */
    protected NativeInputStream()
    {
        super(null);
    }

    /**
     * Creates a native input stream that reads from the specified stream.
     *
     * @param in the underlying input stream.
     */
    public NativeInputStream(InputStream in)
    {
        super(in);
    }

    /**
     * Read a native CHAR (one signed byte).
     *
     * @return the byte value (-128..127).
     * @throws IOException if an I/O error occurs.
     */
    public byte readCHAR()
            throws IOException
    {
        return (byte) get(1);
    }

    /**
     * Read a native UCHAR (one unsigned byte).
     *
     * @return the value (0..255).
     * @throws IOException if an I/O error occurs.
     */
    public short readUCHAR()
            throws IOException
    {
        return (short) get(1);
    }

    /**
     * Read a native SHORT (two bytes).
     *
     * @return the value (-32768..32767).
     * @throws IOException if an I/O error occurs.
     */
    public short readSHORT()
            throws IOException
    {
        return (short) get(2);
    }

    /**
     * Read a native USHORT (two unsigned bytes).
     *
     * @return the value (0..65535).
     * @throws IOException if an I/O error occurs.
     */
    public int readUSHORT()
            throws IOException
    {
        return (int) get(2);
    }

    /**
     * Read a native INT (four bytes).
     *
     * @return the value.
     * @throws IOException if an I/O error occurs.
     */
    public int readINT()
            throws IOException
    {
        return (int) get(4);
    }

    /**
     * Read a native UINT (four unsigned bytes) into an int of the same bits.
     *
     * @return the value.
     * @throws IOException if an I/O error occurs.
     */
    public int readUINT()
            throws IOException
    {
        return (int) get(4);
    }

    /**
     * Read a native UINT (four unsigned bytes) as a long.
     *
     * @return the value (0..4294967295).
     * @throws IOException if an I/O error occurs.
     */
    public long readUINT_L()
            throws IOException
    {
        return get(4);
    }

    /**
     * Read a native BOOL (one byte, non-zero for true).
     *
     * @return the value.
     * @throws IOException if an I/O error occurs.
     */
    public boolean readBOOL()
            throws IOException
    {
        return get(1) != 0;
    }

    /**
     * Read a native TIME.
     *
     * @return the time, or <code>null</code> if none was written.
     * @throws IOException if an I/O error occurs.
     */
    public Date readTIME()
            throws IOException
    {
        if (get(1) == 0) {
            return null;
        }
        return new Date(get(8));
    }

    /**
     * Read a native TZ.
     *
     * @return the time zone of the ID read, or <code>null</code>; an ID the
     *         JDK does not know gives a zone of the raw offset read.
     * @throws IOException if an I/O error occurs.
     */
    public TimeZone readTZ()
            throws IOException
    {
        String id = getString();
        if (id == null) {
            return null;
        }
        int offset = (int) get(4);
        TimeZone tz = TimeZone.getTimeZone(id);
        return tz.getID().equals(id) ? tz : new SimpleTimeZone(offset, id);
    }

    /**
     * Read a native LOCALE.
     *
     * @return the locale, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public Locale readLOCALE()
            throws IOException
    {
        return getLocale();
    }

    /**
     * Read a native LOCALE array.
     *
     * @return the locales, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public Locale[] readLOCALES()
            throws IOException
    {
        int length = getLength();
        if (length < 0) {
            return null;
        }
        Locale[] l = new Locale[length];
        for (int i = 0; i < length; i++) {
            l[i] = getLocale();
        }
        return l;
    }

    /**
     * Read a native STRING.
     *
     * @return the string, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public String readSTRING()
            throws IOException
    {
        return getString();
    }

    /**
     * Read a native UTF8 STRING.
     *
     * @return the string, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public String readUTF8STRING()
            throws IOException
    {
        return getUTF8String();
    }

    /**
     * Read a native STRING array.
     *
     * @return the strings, or <code>null</code>; elements may be
     *         <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public String[] readSTRINGS()
            throws IOException
    {
        int length = getLength();
        if (length < 0) {
            return null;
        }
        String[] s = new String[length];
        for (int i = 0; i < length; i++) {
            s[i] = getString();
        }
        return s;
    }

    /**
     * Read a native UTF8 STRING array.
     *
     * @return the strings, or <code>null</code>; elements may be
     *         <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public String[] readUTF8STRINGS()
            throws IOException
    {
        int length = getLength();
        if (length < 0) {
            return null;
        }
        String[] s = new String[length];
        for (int i = 0; i < length; i++) {
            s[i] = getUTF8String();
        }
        return s;
    }

    /**
     * Read a native UNSPEC block.
     *
     * @return the bytes, or <code>null</code>.
     * @throws IOException if an I/O error occurs.
     */
    public byte[] readUNSPEC()
            throws IOException
    {
        int length = getLength();
        if (length < 0) {
            return null;
        }
        byte[] u = new byte[length];
        getFully(u);
        return u;
    }

    /**
     * Reads <code>count</code> bytes as an unsigned big-endian number.
     */
    private long get(int count)
            throws IOException
    {
        getFully(buffer, count);
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (buffer[i] & 0xFF);
        }
        return value;
    }

    /**
     * Fills the array from the wrapped stream.
     */
    private void getFully(byte[] b)
            throws IOException
    {
        getFully(b, b.length);
    }

    /**
     * Reads exactly <code>count</code> bytes into the array.
     */
    private void getFully(byte[] b, int count)
            throws IOException
    {
        int n = 0;
        while (n < count) {
            int r = read(b, n, count - n);
            if (r < 0) {
                throw new EOFException("unexpected end of native stream");
            }
            n += r;
        }
    }

    /**
     * Reads an INT length; -1 (null) is returned as is.
     */
    private int getLength()
            throws IOException
    {
        int length = (int) get(4);
        if (length < NativeOutputStream.NULL_LENGTH) {
            throw new StreamCorruptedException("invalid length: " + length);
        }
        return length;
    }

    /**
     * Reads a STRING.
     */
    private String getString()
            throws IOException
    {
        int length = getLength();
        if (length < 0) {
            return null;
        }
        byte[] b = new byte[length * 2];
        getFully(b);
        char[] c = new char[length];
        for (int i = 0, j = 0; i < length; i++, j += 2) {
            c[i] = (char) (((b[j] & 0xFF) << 8) | (b[j + 1] & 0xFF));
        }
        return new String(c);
    }

    /**
     * Reads a UTF8 STRING.
     */
    private String getUTF8String()
            throws IOException
    {
        int length = getLength();
        if (length < 0) {
            return null;
        }
        byte[] b = new byte[length];
        getFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * Reads a LOCALE.
     */
    private Locale getLocale()
            throws IOException
    {
        return LocaleFormat.parseLocale(getString());
    }

}
