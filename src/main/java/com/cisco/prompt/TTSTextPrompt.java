package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

/**
 * TTSTextPrompt with text-based TTS content.
 * <p>
 * TTSTextPrompt provides data storage support for text-to-speech 
 * (TTS) prompts based on flat text.
 *
 */

public final class TTSTextPrompt extends TTSPrompt
{
    // Implementation
    static final long serialVersionUID = 1066224689941821883L;
    
    private static final int CURRENT_VERSION = 1;
    
    private static final int getVersionID() { return CURRENT_VERSION; }
    
    /**
     * Never null after any public constructor or setText. equals, hashCode and getReader depend on
     * that.
     */
    private String text;
    
    /**
     * Leaves text null and is reachable only inside this class.
     */
    private TTSTextPrompt()
    {
        super();
    }
    
    /**
     * Constructs a <code>TTSTextPrompt</code> that holds the specified
     * text with no transcription.
     *
     * @param   text
     *              the text associated with the TTSTextPrompt
     **/
    public TTSTextPrompt(String text)
    {
        this(text, null, (Locale) null, (String) null);
    }
    
    /**
     * Constructs a <code>TTSTextPrompt</code> that holds the specified
     * text with the specified transcription.
     *
     * @param   text
     *              the text associated with the TTSTextPrompt
     * @param   transcription
     *              the transcription of the text contained in the prompt
     **/
    public TTSTextPrompt(String text, String transcription)
    {
        this(text, transcription, (Locale) null, (String) null);
    }
    
    /**
     * Constructs a <code>TTSTextPrompt</code> that holds the specified
     * text with the specified transcription and provider.
     *
     * @param   text
     *              the text associated with the TTSTextPrompt
     * @param   transcription
     *              the transcription of the text contained in the prompt
     * @param   provider
     *              the name of the TTS provider for this prompt, null for
     *              default TTS provider
     **/
    public TTSTextPrompt(String text, String transcription, String provider)
    {
        this(text, transcription, (Locale) null, provider);
    }
    
    /**
     * Constructs a <code>TTSTextPrompt</code> that holds the specified
     * text with the specified locale.
     *
     * @param   text
     *              the text associated with the TTSTextPrompt
     * @param   locale
     *              the locale of the text within the prompt, null for
     *              default locale.
     **/
    public TTSTextPrompt(String text, Locale locale)
    {
        this(text, null, locale, (String) null);
    }
    
    /**
     * Constructs a <code>TTSTextPrompt</code> that holds the specified
     * text with the specified locale and provider.
     *
     * @param   text
     *              the text associated with the TTSTextPrompt
     * @param   locale
     *              the locale of the text within the prompt, null for
     *              default locale.
     * @param   provider
     *              the name of the TTS provider for this prompt, null for
     *              default TTS provider
     **/
    public TTSTextPrompt(String text, Locale locale, String provider)
    {
        this(text, null, locale, provider);
    }
    
    /**
     * Constructs a <code>TTSTextPrompt</code> that holds the specified
     * text with the specified transcription and locale.
     *
     * @param   text
     *              the text associated with the TTSTextPrompt
     * @param   transcription
     *              the transcription of the text contained in the prompt
     * @param   locale
     *              the locale of the text within the prompt, null for
     *              default locale
     **/
    public TTSTextPrompt(String text, String transcription, Locale locale)
    {
        this(text, transcription, locale, (String) null);
    }
    
    /**
     * Constructs a <code>TTSTextPrompt</code> that holds the specified
     * text with the specified transcription, locale, and provider.
     *
     * @param   text
     *              the text associated with the TTSTextPrompt
     * @param   transcription
     *              the transcription of the text contained in the prompt
     * @param   locale
     *              the locale of the text within the prompt, null for
     *              default locale
     * @param   provider
     *              the name of the TTS provider for this prompt, null for
     *              default 
     **/
    public TTSTextPrompt(String text, String transcription, Locale locale,
        String provider)
    {
        // The superclass is built first, and then a null text is rejected. An empty string is
        // accepted.
        super(transcription, locale, provider);
        
        if (text == null) {
            throw new NullPointerException("invalid null text");
        }
        
        this.text = text;
    }
    
    /**
     * Sets the text content for this prompt.
     *
     * <p>
     * The caller is encouraged to provide an accurate transcription
     * of the text content using the interface <code>setTranscription</code>
     * so that applications and software components can appropriately
     * interpret and process the prompt content.
     *
     * @param   text
     *              The text content of this prompt.
     *
     * @see     #getText
     * @see     #setTranscription
     **/
    public void setText(String text)
    {
        // Same null rule as the constructors, so text stays non-null.
        if (text == null) {
            throw new NullPointerException("invalid null text");
        }
        
        this.text = text;
    }
    
    /**
     * Gets the text content for this prompt.
     *
     * @return  The text content.
     *
     * @see     #setText
     **/
    public String getText()
    {
    	return text;
    }
    
    @Override
    public Reader getReader(PromptContext pc)
        throws IOException
    {
        // Returns a fresh StringReader on every call, so the text can be read any number of times
        // and callers never share a read position.
        return new StringReader(text);
    }
    
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof TTSTextPrompt &&
            super.equals(object))
        {
            // Adds text to the superclass comparison. Transcription still plays no part.
            return text.equals(((TTSTextPrompt) object).text);
        }
        
        return false;
    }
    
    @Override
    public int hashCode()
    {
        int sh = super.hashCode();
        
        // Stays consistent with equals, since text is part of both.
        return sh ^ text.hashCode();
    }
    
    @Override
    public String toString()
    {
        String transcription = getTranscription();
        
        if (transcription != null) {
            return transcription;
        }
        
        // Fallback when there is no transcription; the text "Hello" gives "TTS[Hello]".
        return "TTS[" + text + "]";
    }
    
    /* ************************************
     * Serialization Methods
     **************************************/
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Only text is handled here. TTSPrompt's own readObject restores the shared settings,
        // because Java serialization calls each class's hook in turn.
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
        out.writeInt(getVersionID());
        
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Must mirror writeObjectCurrentVersion exactly. Adding a field means a new
        // CURRENT_VERSION.
        text = (String) in.readObject();
    }
    
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(text);
    }
    
    private void readObjectIncompatibleVersion(int version, 
        ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
