package com.cisco.audio;

import java.io.Serializable;

/**
 * Audio encoding identified by its format tag, e.g. the WAV format tags 6 (A-law), 7 (u-law)
 * and 307 (G.729), or the AU encodings 27 (A-law) and 1 (u-law). Two formats are equal when
 * their tags are equal.
 */
public final class AudioFormat implements Serializable
{
    static final long serialVersionUID = 1L;

    private final int formatTag;

    /**
     * Creates the audio format with the given format tag.
     */
    public AudioFormat(int formatTag)
    {
        this.formatTag = formatTag;
    }

    /**
     * Returns the format tag of this audio format.
     */
    public int getFormatTag()
    {
        return formatTag;
    }

    public boolean equals(Object object)
    {
        return (object instanceof AudioFormat) && ((AudioFormat) object).formatTag == formatTag;
    }

    public int hashCode()
    {
        return formatTag;
    }
}
