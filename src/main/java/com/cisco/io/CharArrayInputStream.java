package com.cisco.io;

import java.io.InputStream;

/**
 * An input stream that reads the characters of a string as bytes, the low
 * eight bits of each character giving one byte; the reverse of
 * {@link CharArrayOutputStream}.
 */
public class CharArrayInputStream extends InputStream
{

    /**
     * The characters to read.
     */
    private final String chars;

    /**
     * The index of the next character to read.
     */
    private int pos;

    /**
     * Creates a stream that reads the characters of the specified string.
     *
     * @param chars the characters, one for each byte.
     */
    public CharArrayInputStream(String chars)
    {
        this.chars = chars;
    }

    /**
     * Reads the next byte.
     *
     * @return the byte (0..255), or -1 at the end of the string.
     */
    public synchronized int read()
    {
        if (pos >= chars.length()) {
            return -1;
        }
        return chars.charAt(pos++) & 0xFF;
    }

    /**
     * Reads up to <code>len</code> bytes into the array.
     *
     * @param b the buffer.
     * @param off the start offset in the buffer.
     * @param len the maximum number of bytes to read.
     * @return the number of bytes read, or -1 at the end of the string.
     */
    public synchronized int read(byte[] b, int off, int len)
    {
        if (len == 0) {
            return 0;
        }
        int n = Math.min(len, chars.length() - pos);
        if (n <= 0) {
            return -1;
        }
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) chars.charAt(pos++);
        }
        return n;
    }

    /**
     * Returns the number of bytes left.
     *
     * @return the number of characters not yet read.
     */
    public synchronized int available()
    {
        return chars.length() - pos;
    }

}
