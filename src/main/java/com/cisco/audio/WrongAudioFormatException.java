package com.cisco.audio;

/**
 * Thrown when audio data is not in the expected or a supported audio format.
 */
public class WrongAudioFormatException extends Exception
{
    public WrongAudioFormatException()
    {
        super();
    }

    public WrongAudioFormatException(String msg)
    {
        super(msg);
    }
}
