package com.cisco.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * An input stream that reads the characters of a reader as bytes in the
 * platform's default charset, the reverse of an
 * <code>InputStreamReader</code> built with the default charset.
 */
public class ReaderInputStream extends InputStream
{

    /**
     * The reader supplying the characters.
     */
    private final Reader reader;

    /**
     * Encodes the characters into bytes.
     */
    private final CharsetEncoder encoder;

    /**
     * Characters read but not yet encoded.
     */
    private final CharBuffer chars = CharBuffer.allocate(1024);

    /**
     * Bytes encoded but not yet read.
     */
    private final ByteBuffer bytes;

    /**
     * True once the reader is exhausted.
     */
    private boolean eof;

    /**
     * True once the encoder is flushed after the end of the reader.
     */
    private boolean flushed;

    /**
     * Creates a stream that reads the bytes of the specified reader.
     *
     * @param reader the reader.
     */
    public ReaderInputStream(Reader reader)
    {
        this.reader = reader;
        this.encoder = Charset.defaultCharset().newEncoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        this.bytes = ByteBuffer.allocate(
            (int) Math.ceil(1024 * encoder.maxBytesPerChar()) + 16);
        this.chars.flip();
        this.bytes.flip();
    }

    /**
     * Reads the next byte.
     *
     * @return the byte (0..255), or -1 at the end of the reader.
     * @throws IOException if the reader fails.
     */
    public synchronized int read()
            throws IOException
    {
        if (!fill()) {
            return -1;
        }
        return bytes.get() & 0xFF;
    }

    /**
     * Reads up to <code>len</code> bytes into the array.
     *
     * @param b the buffer.
     * @param off the start offset in the buffer.
     * @param len the maximum number of bytes to read.
     * @return the number of bytes read, or -1 at the end of the reader.
     * @throws IOException if the reader fails.
     */
    public synchronized int read(byte[] b, int off, int len)
            throws IOException
    {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        int n = Math.min(len, bytes.remaining());
        bytes.get(b, off, n);
        return n;
    }

    /**
     * Returns the number of bytes that can be read without reading the
     * reader.
     *
     * @return the number of encoded bytes not yet read.
     */
    public synchronized int available()
    {
        return bytes.remaining();
    }

    /**
     * Closes the reader.
     *
     * @throws IOException if the reader fails to close.
     */
    public void close()
            throws IOException
    {
        reader.close();
    }

    /**
     * Encodes more characters until some bytes are ready or the reader is
     * done.
     *
     * @return false at the end of the data.
     */
    private boolean fill()
            throws IOException
    {
        while (!bytes.hasRemaining()) {
            if (flushed) {
                return false;
            }
            if (!eof) {
                chars.compact();
                int n = reader.read(chars);
                chars.flip();
                if (n < 0) {
                    eof = true;
                }
            }
            bytes.clear();
            encoder.encode(chars, bytes, eof);
            if (eof && !chars.hasRemaining()) {
                encoder.flush(bytes);
                flushed = true;
            }
            bytes.flip();
        }
        return true;
    }

}
