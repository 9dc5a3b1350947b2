package com.cisco.audio;

import java.io.ByteArrayInputStream;

/**
 * Input stream holding one WAV header (8 kHz, mono) for the given audio format, with the data
 * length left unknown. The audio samples are meant to follow it in a concatenated stream.
 */
public class WavHeaderAudioInputStream extends ByteArrayInputStream
{
    /** WAV format tag of G.729 audio. */
    static final int G729 = 307;

    /** Length written for a data chunk of unknown length. */
    static final long UNKNOWN_LENGTH = 0xFFFFFFFFL;

    /** Length of the header up to the data: RIFF, fmt (18 bytes) and data chunk headers. */
    static final int HEADER_LENGTH = 46;

    /**
     * Creates the header stream for the given audio format.
     */
    public WavHeaderAudioInputStream(AudioFormat format)
    {
        super(header(format, UNKNOWN_LENGTH));
    }

    /**
     * Returns a WAV header for the given format and data length in bytes. A-law, u-law and other
     * 8-bit formats take 8000 bytes a second; G.729 takes 1000 bytes a second in 10-byte frames.
     * A length of {@link #UNKNOWN_LENGTH} or beyond the 32-bit range is written as unknown.
     */
    static byte[] header(AudioFormat format, long length)
    {
        final int byteRate;
        final int blockAlign;
        final int bitsPerSample;
        if (format.getFormatTag() == G729) {
            byteRate = 1000;
            blockAlign = 10;
            bitsPerSample = 0;
        } else {
            byteRate = 8000;
            blockAlign = 1;
            bitsPerSample = 8;
        }
        final long riffLength;
        if (length > UNKNOWN_LENGTH - (HEADER_LENGTH - 8)) {
            length = UNKNOWN_LENGTH;
            riffLength = UNKNOWN_LENGTH;
        } else {
            riffLength = length + (HEADER_LENGTH - 8);
        }
        final byte[] b = new byte[HEADER_LENGTH];
        int i = 0;
        i = putId(b, i, "RIFF");
        i = putInt(b, i, riffLength);
        i = putId(b, i, "WAVE");
        i = putId(b, i, "fmt ");
        i = putInt(b, i, 18);
        i = putShort(b, i, format.getFormatTag());
        i = putShort(b, i, 1);
        i = putInt(b, i, 8000);
        i = putInt(b, i, byteRate);
        i = putShort(b, i, blockAlign);
        i = putShort(b, i, bitsPerSample);
        i = putShort(b, i, 0);
        i = putId(b, i, "data");
        putInt(b, i, length);
        return b;
    }

    private static int putId(byte[] b, int i, String id)
    {
        for (int k = 0; k < 4; k++) {
            b[i++] = (byte) id.charAt(k);
        }
        return i;
    }

    private static int putShort(byte[] b, int i, int value)
    {
        b[i++] = (byte) value;
        b[i++] = (byte) (value >>> 8);
        return i;
    }

    private static int putInt(byte[] b, int i, long value)
    {
        for (int k = 0; k < 4; k++) {
            b[i++] = (byte) (value >>> (8 * k));
        }
        return i;
    }
}
