package com.cisco.doc;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;

import java.io.IOException;

/**
 * <code>AudioDocument</code> may be obtained as the return
 * <code>Playable</code> by <code>DocumentManager.resolve(Object)</code>.
 */
public interface AudioDocument extends Document
{
    /**
     * Au format identifier.
     */
    public static final int FORMAT_AU = 0;

    /**
     * Aiff format identifier.
     */
    public static final int FORMAT_AIFF = 1;

    /**
     * Midi format identifier.
     */
    public static final int FORMAT_MIDI = 2;

    /**
     * Rmf format identifier.
     */
    public static final int FORMAT_RMF = 3;

    /**
     * Wav format identifier.
     */
    public static final int FORMAT_WAV = 4;

    /**
     * initialize document object in an encoding format
     * @param audioFormat format
     * @exception java.io.IOException if initialization fails
     * @exception com.cisco.audio.WrongAudioFormatException if initialization format
     *            conflicts with lastly used audioformat
     */
    public void initialize(AudioFormat audioFormat)
        throws IOException, WrongAudioFormatException;
    
    /**
     * appends encoded audio data
     * @param audio array of encoded audio data
     * @param offset offset
     * @param length length
     * @exception java.io.IOException if resolution failed
     */
    public void append(byte[] audio, int offset, int length)
        throws IOException;

    /**
     * Closes the audio document
     * @exception java.io.IOException if resolution failed
     */
    public void close() throws IOException;
    
    /**
     * Gets audioFormat used by this audio document
     * @return audioformat
     */
    public AudioFormat getAudioFormat();
}
