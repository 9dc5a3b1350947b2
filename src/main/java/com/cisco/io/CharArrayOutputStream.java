package com.cisco.io;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * An output stream that collects its bytes as characters, one character
 * (0..255) for each byte, so that binary data can be carried in a
 * <code>String</code> and read back through {@link CharArrayInputStream}.
 */
public class CharArrayOutputStream extends OutputStream
{

    /**
     * The characters written so far.
     */
    private char[] buf = new char[64];

    /**
     * The number of characters in the buffer.
     */
    private int count;

    /**
     * Creates an empty stream.
     */
    public CharArrayOutputStream()
    {
    }

    /**
     * Writes one byte as one character.
     *
     * @param b the byte to write.
     */
    public synchronized void write(int b)
    {
        ensureCapacity(count + 1);
        buf[count++] = (char) (b & 0xFF);
    }

    /**
     * Writes a block of bytes, one character for each byte.
     *
     * @param b the data.
     * @param off the start offset in the data.
     * @param len the number of bytes to write.
     */
    public synchronized void write(byte[] b, int off, int len)
    {
        ensureCapacity(count + len);
        for (int i = 0; i < len; i++) {
            buf[count++] = (char) (b[off + i] & 0xFF);
        }
    }

    /**
     * Returns the bytes written so far, one character for each byte.
     *
     * @return the written data as a string.
     */
    public synchronized String toString()
    {
        return new String(buf, 0, count);
    }

    /**
     * Grows the buffer to hold at least <code>capacity</code> characters.
     */
    private void ensureCapacity(int capacity)
    {
        if (capacity > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(capacity, buf.length * 2));
        }
    }

}
