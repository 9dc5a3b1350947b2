package com.cisco.audio;

import java.io.InputStream;

/**
 * WAV input stream of silence: a header followed by the given number of milliseconds of silent
 * A-law (0xD5) or u-law (0xFF) samples at 8000 bytes a second.
 */
public class SilenceAudioInputStream extends InputStream
{
    /** WAV format tag of A-law audio. */
    private static final int ALAW = 6;

    /** WAV format tag of u-law audio. */
    private static final int ULAW = 7;

    private final byte[] header;
    private final byte   silence;
    private final long   length;
    private long         pos = 0;

    /**
     * Creates the silence stream.
     *
     * @param ms duration of the silence in milliseconds.
     * @param format audio format of the samples.
     * @throws WrongAudioFormatException if the format has no silence sample value.
     */
    public SilenceAudioInputStream(long ms, AudioFormat format) throws WrongAudioFormatException
    {
        super();
        switch (format.getFormatTag()) {
        case ALAW:
            silence = (byte) 0xD5;
            break;
        case ULAW:
            silence = (byte) 0xFF;
            break;
        default:
            throw new WrongAudioFormatException("no silence for audio format: " + format.getFormatTag());
        }
        final long samples = ms * 8;
        this.header = WavHeaderAudioInputStream.header(format, samples);
        this.length = header.length + samples;
    }

    public int read()
    {
        if (pos >= length) {
            return -1;
        }
        final long p = pos++;
        return (p < header.length) ? (header[(int) p] & 0xFF) : (silence & 0xFF);
    }

    public int read(byte[] b, int off, int len)
    {
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        if (pos >= length) {
            return -1;
        }
        final int n = (int) Math.min(len, length - pos);
        for (int i = 0; i < n; i++, pos++) {
            b[off + i] = (pos < header.length) ? header[(int) pos] : silence;
        }
        return n;
    }

    public long skip(long n)
    {
        if (n <= 0) {
            return 0;
        }
        final long k = Math.min(n, length - pos);
        pos += k;
        return k;
    }

    public int available()
    {
        return (int) Math.min(Integer.MAX_VALUE, length - pos);
    }
}
