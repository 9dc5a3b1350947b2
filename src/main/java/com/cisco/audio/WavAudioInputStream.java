package com.cisco.audio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream over WAV data. The constructor reads the RIFF/WAVE header up to the data chunk,
 * taking the audio format from the fmt chunk and skipping any other chunk; the stream then
 * returns only the sample data of the data chunk (all remaining bytes when its length is
 * unknown).
 */
public class WavAudioInputStream extends FilterInputStream
{
    private final AudioFormat format;

    /** Bytes of sample data left, or -1 when the data length is unknown. */
    private long remaining;

    /**
     * Reads the WAV header from the given stream.
     *
     * @throws WrongAudioFormatException if the stream does not start with a valid WAV header or
     * it cannot be read.
     */
    public WavAudioInputStream(InputStream in) throws WrongAudioFormatException
    {
        super(in);
        try {
            if (! "RIFF".equals(readId())) {
                throw new WrongAudioFormatException("not a RIFF stream");
            }
            readInt();
            if (! "WAVE".equals(readId())) {
                throw new WrongAudioFormatException("not a WAVE stream");
            }
            AudioFormat format = null;
            while (true) {
                final String id = readId();
                final long size = readInt();
                if (id.equals("data")) {
                    if (format == null) {
                        throw new WrongAudioFormatException("missing fmt chunk before data chunk");
                    }
                    this.format = format;
                    this.remaining = (size == WavHeaderAudioInputStream.UNKNOWN_LENGTH) ? -1 : size;
                    break;
                }
                long skip = size + (size & 1);
                if (id.equals("fmt ")) {
                    if (size < 2) {
                        throw new WrongAudioFormatException("invalid fmt chunk");
                    }
                    format = new AudioFormat(readShort());
                    skip -= 2;
                }
                skipFully(skip);
            }
        } catch (IOException e) {
            WrongAudioFormatException wafe = new WrongAudioFormatException("unable to read WAV header: " + e.getMessage());
            wafe.initCause(e);
            throw wafe;
        }
    }

    /**
     * Returns the audio format given by the fmt chunk.
     */
    public AudioFormat getAudioFormat()
    {
        return format;
    }

    public int read() throws IOException
    {
        if (remaining == 0) {
            return -1;
        }
        final int c = in.read();
        if (c >= 0 && remaining > 0) {
            remaining--;
        }
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (remaining == 0) {
            return (len == 0) ? 0 : -1;
        }
        if (remaining > 0 && len > remaining) {
            len = (int) remaining;
        }
        final int n = in.read(b, off, len);
        if (n > 0 && remaining > 0) {
            remaining -= n;
        }
        return n;
    }

    public long skip(long n) throws IOException
    {
        if (remaining >= 0 && n > remaining) {
            n = remaining;
        }
        final long k = in.skip(n);
        if (k > 0 && remaining > 0) {
            remaining -= k;
        }
        return k;
    }

    public int available() throws IOException
    {
        final int n = in.available();
        return (remaining >= 0 && n > remaining) ? (int) remaining : n;
    }

    public boolean markSupported()
    {
        return false;
    }

    public void mark(int readlimit)
    {
    }

    public void reset() throws IOException
    {
        throw new IOException("mark/reset not supported");
    }

    // header reading

    private int readByte() throws IOException
    {
        final int c = in.read();
        if (c < 0) {
            throw new java.io.EOFException("unexpected end of WAV header");
        }
        return c;
    }

    private String readId() throws IOException
    {
        final char[] id = new char[4];
        for (int i = 0; i < 4; i++) {
            id[i] = (char) readByte();
        }
        return new String(id);
    }

    private int readShort() throws IOException
    {
        return readByte() | (readByte() << 8);
    }

    private long readInt() throws IOException
    {
        return (readShort() | ((long) readShort() << 16));
    }

    private void skipFully(long n) throws IOException
    {
        while (n > 0) {
            final long k = in.skip(n);
            if (k > 0) {
                n -= k;
            } else {
                readByte();
                n--;
            }
        }
    }
}
