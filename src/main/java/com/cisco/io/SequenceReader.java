package com.cisco.io;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;

/**
 * A reader that reads the readers of an enumeration one after another, like
 * <code>SequenceInputStream</code> does for input streams. Each reader is
 * closed when its end is reached; <code>null</code> elements are skipped.
 */
public class SequenceReader extends Reader
{

    /**
     * The readers still to come.
     */
    private final Enumeration readers;

    /**
     * The reader being read, or <code>null</code> at the end.
     */
    private Reader current;

    /**
     * Creates a reader over the readers of the specified enumeration.
     *
     * @param readers an enumeration of <code>Reader</code> objects.
     */
    public SequenceReader(Enumeration readers)
    {
        this.readers = readers;
        nextReader();
    }

    /**
     * Reads characters from the current reader, moving on to the next one at
     * its end.
     *
     * @param cbuf the buffer.
     * @param off the start offset in the buffer.
     * @param len the maximum number of characters to read.
     * @return the number of characters read, or -1 after the last reader.
     * @throws IOException if a reader fails.
     */
    public int read(char[] cbuf, int off, int len)
            throws IOException
    {
        synchronized (lock) {
            if (len == 0) {
                return 0;
            }
            while (current != null) {
                int n = current.read(cbuf, off, len);
                if (n > 0) {
                    return n;
                }
                current.close();
                nextReader();
            }
            return -1;
        }
    }

    /**
     * Closes the current reader and all readers still to come.
     *
     * @throws IOException if a reader fails to close.
     */
    public void close()
            throws IOException
    {
        synchronized (lock) {
            IOException failure = null;
            while (current != null) {
                try {
                    current.close();
                } catch (IOException e) {
                    if (failure == null) {
                        failure = e;
                    }
                }
                nextReader();
            }
            if (failure != null) {
                throw failure;
            }
        }
    }

    /**
     * Takes the next non-null reader of the enumeration, or <code>null</code>.
     */
    private void nextReader()
    {
        current = null;
        while (current == null && readers.hasMoreElements()) {
            current = (Reader) readers.nextElement();
        }
    }

}
