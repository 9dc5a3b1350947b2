package com.cisco.io;

import com.cisco.util.DynamicEnumeration;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads the input streams of a
 * {@link DynamicEnumeration} one after another while they are being added.
 * <p>
 * When the current stream ends, {@link #nextStream()} closes it and waits for
 * the next one; the sequence ends once the enumeration is completed and
 * every stream added to it has been read. The first stream is taken on the
 * first read, not at construction.</p>
 */
public class DynamicSequenceInputStream extends InputStream
{

    /**
     * The streams, added by the producer.
     */
    private final DynamicEnumeration streams;

    /**
     * The stream being read; <code>null</code> before the first read and
     * after the last stream.
     */
    private volatile InputStream in;

    /**
     * True once the first stream has been asked for.
     */
    private boolean started;

    /**
     * Creates a stream over the input streams of the specified enumeration.
     *
     * @param streams an enumeration of <code>InputStream</code> objects.
     */
    public DynamicSequenceInputStream(DynamicEnumeration streams)
    {
        this.streams = streams;
    }

    /**
     * Closes the current stream, if any, and makes the next stream of the
     * enumeration current, waiting until one is added or the enumeration is
     * completed; at the end the current stream becomes <code>null</code>.
     * Failures closing the finished stream are ignored.
     */
    protected synchronized void nextStream()
    {
        started = true;
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        in = null;
        while (in == null && streams.hasMoreElements()) {
            in = (InputStream) streams.nextElement();
        }
    }

    /**
     * Reads the next byte, moving on through the streams.
     *
     * @return the byte (0..255), or -1 after the last stream.
     * @throws IOException if a stream fails.
     */
    public int read()
            throws IOException
    {
        InputStream current = current();
        while (current != null) {
            int c = current.read();
            if (c != -1) {
                return c;
            }
            nextStream();
            current = current();
        }
        return -1;
    }

    /**
     * Reads up to <code>len</code> bytes from the current stream, moving on
     * through the streams at their ends.
     *
     * @param b the buffer.
     * @param off the start offset in the buffer.
     * @param len the maximum number of bytes to read.
     * @return the number of bytes read, or -1 after the last stream.
     * @throws IOException if a stream fails.
     */
    public int read(byte[] b, int off, int len)
            throws IOException
    {
        if (len == 0) {
            return 0;
        }
        InputStream current = current();
        while (current != null) {
            int n = current.read(b, off, len);
            if (n > 0) {
                return n;
            }
            nextStream();
            current = current();
        }
        return -1;
    }

    /**
     * Returns the number of bytes the current stream can give without
     * blocking; never waits for a stream.
     *
     * @return the current stream's available count, or 0.
     * @throws IOException if the stream fails.
     */
    public int available()
            throws IOException
    {
        InputStream current = in;
        return (current == null) ? 0 : current.available();
    }

    /**
     * Closes the current stream and every stream still in the enumeration.
     * This waits until the enumeration is completed.
     *
     * @throws IOException if a stream fails to close.
     */
    public synchronized void close()
            throws IOException
    {
        IOException failure = null;
        started = true;
        InputStream current = in;
        in = null;
        while (true) {
            if (current != null) {
                try {
                    current.close();
                } catch (IOException e) {
                    if (failure == null) {
                        failure = e;
                    }
                }
            }
            if (!streams.hasMoreElements()) {
                break;
            }
            current = (InputStream) streams.nextElement();
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Returns the current stream, taking the first one on the first call.
     */
    private synchronized InputStream current()
    {
        if (!started) {
            nextStream();
        }
        return in;
    }

}
