package com.cisco.prompt;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

/**
 * TTSReaderPrompt with Reader-based TTS content.
 *
 */

public final class TTSReaderPrompt extends TTSPrompt
{
    // Implementation
    static final long serialVersionUID = -2338617071801404225L;
    
    private static final int CURRENT_VERSION = 1;
    
    private static final int getVersionID() { return CURRENT_VERSION; }
    
    /**
     * Transient and never serialized. Writing or reading a TTSReaderPrompt always throws
     * NotSerializableException.
     */
    private transient Reader reader;
    
    /**
     * Leaves reader null and is reachable only inside this class.
     */
    private TTSReaderPrompt()
    {
        super();
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader
     * and no transcription.
     *
     * @param   reader
     *              the associated reader
     **/
    public TTSReaderPrompt(Reader reader) throws IOException
    {
        this(reader, null, (Locale) null, (String) null);
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader and
     * transcription.
     *
     * @param   reader
     *              the associated reader
     * @param   transcription
     *              the associated transcription
     **/
    public TTSReaderPrompt(Reader reader, String transcription)
        throws IOException
    {
        this(reader, transcription, (Locale) null, (String) null);
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader, 
     * transcription, and TTS provider name.
     *
     * @param   reader
     *              the associated reader
     * @param   transcription
     *              the associated transcription
     * @param   provider
     *              the associated tts provider name, null for
     *              default provider
     **/
    public TTSReaderPrompt(Reader reader, String transcription,
        String provider)
        throws IOException
    {
        this(reader, transcription, (Locale) null, provider);
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader
     * and locale.
     *
     * @param   reader
     *              the associated reader
     * @param   locale
     *              the associated locale, null for default locale
     **/
    public TTSReaderPrompt(Reader reader, Locale locale) throws IOException
    {
        this(reader, null, locale, (String) null);
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader, locale,
     * and TTS provider name.
     *
     * @param   reader
     *              the associated reader
     * @param   locale
     *              the associated locale, null for default locale
     * @param   provider
     *              the associated tts provider name, null for
     *              default provider
     **/
    public TTSReaderPrompt(Reader reader, Locale locale, String provider) 
        throws IOException
    {
        this(reader, null, locale, provider);
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader,
     * transcription, and locale.
     *
     * @param   reader
     *              the associated reader
     * @param   transcription
     *              the associated transcription
     * @param   locale
     *              the associated locale, null for default locale
     **/
    public TTSReaderPrompt(Reader reader, String transcription, Locale locale)
        throws IOException
    {
        this(reader, transcription, locale, (String) null);
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader,
     * transcription, locale, and TTS provider name.
     *
     * @param   reader
     *              the associated reader
     * @param   transcription
     *              the associated transcription
     * @param   locale
     *              the associated locale, null for default locale
     * @param   provider
     *              the associated tts provider name, null for
     *              default provider
     **/
    public TTSReaderPrompt(Reader reader, String transcription, Locale locale,
        String provider) 
        throws IOException
    {
        super(transcription, locale, provider);
        
        // Runs after super(), so the superclass is already built when a null reader is rejected.
        if (reader == null) {
            throw new NullPointerException("invalid null reader");
        }
        
        // Called only for its IOException, so an unusable reader, such as one already closed,
        // fails here instead of at playback. The boolean result is ignored.
        reader.ready();
        
        this.reader = reader;
    }
    
    /**
     * Constructs a <code>TTSReaderPrompt</code> with a reader and the
     * settings copied from another prompt.
     *
     */
    TTSReaderPrompt(Reader reader, TTSPrompt prompt)
        throws IOException
    {
        // Takes every TTS setting and attribute from prompt, then applies the same reader checks
        // as the public constructors.
        super(prompt);
        
        if (reader == null) {
            throw new NullPointerException("invalid null reader");
        }
        
        reader.ready();
        
        this.reader = reader;
    }
    
    /**
     * Sets the reader for this TTSReaderPrompt.
     *
     * @param   reader
     *              The associated reader.
     *
     **/
    public void setReader(Reader reader) throws IOException
    {
        if (reader == null) {
            throw new NullPointerException("invalid null file");
        }
        
        // Same early IOException check as in the constructors. The previous reader is simply
        // replaced, not closed.
        reader.ready();
        
        this.reader = reader;
    }
    
    /**
     * Gets the reader for this TTSReaderPrompt.
     *
     * @return  The associated reader.
     *
     * @see     #setReader
     **/
    public Reader getReader()
    {
    	return reader;
    }
    
    /**
     * Generates a Reader for the prompt. Readers that are not already
     * buffered or in-memory are wrapped in a BufferedReader.
     *
     * @param   pc
     *              The prompt context
     *
     * @return  The reader.
     **/
    public Reader getReader(PromptContext pc)
        throws IOException
    {
        // Buffered and in-memory readers are returned as they are. Any other reader gets a new
        // BufferedReader on every call, each one wrapping the same underlying reader.
        Reader reader = getReader();
        
        if (reader instanceof BufferedReader ||
            reader instanceof StringReader   ||
            reader instanceof CharArrayReader)
        {
            return reader;
        }
        
        return new BufferedReader(reader);
    }
    
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof TTSReaderPrompt &&
            super.equals(object))
        {
            // java.io readers inherit Object.equals, so two prompts typically match only when they
            // share the same reader object.
            return reader.equals(((TTSReaderPrompt) object).reader);
        }
        
        return false;
    }
    
    @Override
    public int hashCode()
    {
        int sh = super.hashCode();
        
        return sh ^ reader.hashCode();
    }
    
    @Override
    public String toString()
    {
        String transcription = getTranscription();
        
        if (transcription != null) {
            return transcription;
        }
        
        // Fallback label when no transcription is set, built from the reader's own toString.
        return "TTS:Reader[" + reader + "]";
    }
    
    /* ************************************
     * Serialization Methods
     **************************************/
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }
    
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // The version is written first, and then serialization is refused below.
        out.writeInt(getVersionID());
        
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Reader content cannot be restored, so deserialization is refused in every case.
        throw new NotSerializableException("TTSReaderPrompt");
    }
    
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        // Reader content cannot be captured, so serialization is refused in every case.
        throw new NotSerializableException("TTSReaderPrompt");
    }
    
    private void readObjectIncompatibleVersion(int version, 
        ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
