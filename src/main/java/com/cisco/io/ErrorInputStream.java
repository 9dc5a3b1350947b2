package com.cisco.io;

import java.io.InputStream;

/**
 * An input stream that fails: every read throws an
 * <code>IOException</code> whose cause is the error given at construction.
 */
public class ErrorInputStream extends InputStream
{

    /**
     * The error that reading reports.
     */
    private final Throwable error;

    /**
     * Creates a stream whose reads fail with the specified error as cause.
     *
     * @param error the error to report.
     */
    public ErrorInputStream(Throwable error)
    {
        this.error = error;
    }

    /**
     * Always fails.
     *
     * @return never.
     * @throws java.io.IOException always, with the error as its cause.
     */
    public int read()
            throws java.io.IOException
    {
        throw new IOException(
            (error == null) ? null : error.getMessage(), error);
    }

    /**
     * Always fails.
     *
     * @param b the buffer.
     * @param off the start offset in the buffer.
     * @param len the maximum number of bytes to read.
     * @return never.
     * @throws java.io.IOException always, with the error as its cause.
     */
    public int read(byte[] b, int off, int len)
            throws java.io.IOException
    {
        return read();
    }

}
