package com.cisco.prompt;

import com.cisco.util.Collections;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * TTSPrompt provides data storage support for text to speech 
 * (TTS) prompts.
 *
 */
public abstract class TTSPrompt extends Prompt
{
    // Interface
    public static class Type {
        public static final int UNKNOWN  = 0;
        public static final int ABSOLUTE = 1;
        public static final int RELATIVE = 2;
        public static final int RATIO    = 3;
        
        /**
         * Returns null for any code other than the four defined here, so callers printing an
         * arbitrary int must handle null.
         */
        public static final String toString(int type) { switch (type) {
            case UNKNOWN:  return "UNKNOWN";
            case ABSOLUTE: return "ABSOLUTE";
            case RELATIVE: return "RELATIVE";
            case RATIO:    return "RATIO";
        };
        return null; }
    }
    
    /**
     * Emphasis levels from NONE to STRONG. setLevel accepts exactly the span 0 through 4 that
     * these constants cover, so adding a level means widening that check too.
     */
    public static class Level {
        public static final int UNKNOWN  = 0;
        public static final int NONE     = 1;
        public static final int REDUCE   = 2;
        public static final int MODERATE = 3;
        public static final int STRONG   = 4;
        
        /**
         * Returns null for any value outside the defined levels.
         */
        public static final String toString(int level) { switch (level) {
            case UNKNOWN:  return "UNKNOWN";
            case NONE:     return "NONE";
            case REDUCE:   return "REDUCE";
            case MODERATE: return "MODERATE";
            case STRONG:   return "STRONG";
        };
        return null; }
    }
    
    /**
     * Message indicating that the text-to-speech server is unavailable.
     */
    public static final String TTS_UNAVAILABLE = "TTS Server is Unavailable";
    
    // Implementation
    static final long serialVersionUID = 1847004351003376274L;
    
    /**
     * Written as the first int of this class's serialized data. readObject rejects any other
     * value, so changing the field layout means changing this number.
     */
    private static final int CURRENT_VERSION = 1;
    
    private static final int getVersionID() { return CURRENT_VERSION; }
    
    /**
     * Null means no volume is set. Otherwise it is a ratio in [0, 1], as both setVolume overloads
     * enforce.
     */
    private Float   volume    = null;
    
    /**
     * Rate, pitch and range are each a pair: the value only has meaning together with its type,
     * and equals and hashCode treat the two as a unit.
     */
    private int     rateType  = Type.UNKNOWN;
    public Float rate      = null;
    
    private int     pitchType = Type.UNKNOWN;
    public Float pitch     = null;
    
    private int     rangeType = Type.UNKNOWN;
    public Float range     = null;
    
    /**
     * Within Level.UNKNOWN..Level.STRONG when set through setLevel. The field is public, and
     * direct assignments are not checked.
     */
    public int     level     = Level.UNKNOWN;
    
    public Integer gender    = null;
    
    private String  provider;
    
    private String  transcription;
    /**
     * Not compared in equals or hashCode, and not part of the serialized form.
     */
    private String ttsEncoding;
    
    /**
     * Free-form attributes, keyed by String. The initial capacity is 6. Deserialization replaces
     * this map with the one that was written.
     */
    private Map     map       = Collections.synchronizedMap(
                                    new HashMap(6));
    
    TTSPrompt()
    {
        this(null, (Locale) null, (String) null);
    }
    
    TTSPrompt(String transcription)
    {
        this(transcription, (Locale) null, (String) null);
    }
    
    TTSPrompt(String transcription, String provider)
    {
        this(transcription, (Locale) null, provider);
    }
    
    TTSPrompt(Locale locale)
    {
        this(null, locale, (String) null);
    }
    
    TTSPrompt(Locale locale, String provider)
    {
        this(null, locale, provider);
    }
    
    TTSPrompt(String transcription, Locale locale)
    {
        this(transcription, locale, (String) null);
    }
    
    /**
     * All other constructors delegate here. A null transcription, locale or provider means none is
     * set.
     */
    TTSPrompt(String transcription, Locale locale, String provider)
    {
        super(locale);
        
        this.transcription = transcription;
        this.provider      = provider;
    }
    
    /**
     * Copies every TTS setting and the attribute entries. The copy gets its own map, so a later
     * put or remove on either prompt does not affect the other; the mapped values themselves are
     * shared.
     */
    TTSPrompt(TTSPrompt prompt)
    {
        super(prompt.getLocale());
        
        transcription = prompt.transcription;
        
        provider      = prompt.provider;
        
        volume        = prompt.volume;
        
        rateType      = prompt.rateType;
        rate          = prompt.rate;
        
        pitchType     = prompt.pitchType;
        pitch         = prompt.pitch;
        
        rangeType     = prompt.rangeType;
        range         = prompt.range;
        
        level         = prompt.level;
        
        gender        = prompt.gender; 
                        
        ttsEncoding   = prompt.ttsEncoding;
        
        // Holds the source map's lock while its entries are copied, so changes made through that
        // map cannot interleave with the copy.
        synchronized (prompt.map) {
            map.putAll(prompt.map);
        }
    }
    
    /* ************************************
     * Getters/Setter Methods
     **************************************/
    
    /**
     * Provides a metadata transcription of this TTSPrompt. The
     * transcription is returned by the {@link #toString} method. 
     *
     * <p>
     * Application developers can use transcriptions to record the actual 
     * text of each TTSPrompt in a form that can be viewed by developers,
     * technical support, and analysis tools.
     *
     * @param   transcription
     *              The transcription, null for no transcription.
     *
     * @see     #getTranscription
     **/
    public void setTranscription(String transcription)
    {
        this.transcription = transcription;
    }
    
    /**
     * Returns the metadata transcription of this TTSPrompt.
     *
     * @return  The transcription, null if no transcription.
     *
     * @see     #setTranscription
     **/
    public String getTranscription()
    {
        return transcription;
    }
    
    public final void setProvider(String provider)
    {
        this.provider = provider;
    }
    
    public final String getProvider()
    {
        return provider;
    }
    
    /**
     * A null volume clears the setting. Non-null values outside [0, 1] are rejected: 1.5 throws,
     * while 0 and 1 are accepted.
     */
    public final void setVolume(Float volume)
    {
        if (volume != null) {
            if (volume.floatValue() < 0 ||
                volume.floatValue() > 1)
            {
                throw new IllegalArgumentException("invalid volume ratio: " + volume);
            }
        }
        
        this.volume = volume;
    }
    
    /**
     * Primitive form, so it always sets a value. The same [0, 1] rule applies.
     */
    public final void setVolume(float volume)
    {
        if (volume < 0 ||
            volume > 1)
        {
            throw new IllegalArgumentException("invalid volume ratio: " + volume);
        }
        
        this.volume = new Float(volume);
    }
    
    public final Float getVolume()
    {
        return volume;
    }
    
    /**
     * Sets the relative speaking rate of the TTS engine. If
     * <code>rate</code> is <code>null</code>, the speaking rate of the
     * TTS engine is not changed. Otherwise, <code>type</code> must be a
     * defined <code>Type</code> value and specifies the speaking rate
     * units for <code>rate</code>.
     * <p>
     * The following types are defined:
     * <p>
     * <menu>
     *      <li><code>Type.ABSOLUTE</code> the <code>rate</code> value
     *              sets the absolute value of the speaking rate, in
     *              words per minute</li>
     *      <li><code>Type.RELATIVE</code> the <code>rate</code> value
     *              increases or decreases the current speaking rate by
     *              the specified number of words per minute</li>
     *      <li><code>Type.RATIO</code> the <code>rate</code> value
     *              specifies the multiplier to use to calculate a
     *              new speaking rate from the current rate</li>
     * </menu>
     *
     * @param   type
     *              a defined <code>Type</code> value specifying
     *              the units for <code>rate</code>
     * @param   rate
     *              the value to be used to set the rate of speaking
     *
     **/
    public final void setRate(int type, Float rate)
    {
        // A null rate is handled first: it clears the value and resets the type to UNKNOWN without
        // looking at type, so null with an undefined type does not throw.
        if (rate != null) {
            switch (type) {
                case Type.RELATIVE:
                case Type.ABSOLUTE: {
                    this.rate     = rate;
                    this.rateType = type;
                    break;
                }
                
                // RATIO values must lie in [0, 1] inclusive; 0.5 asks for half the current rate.
                // ABSOLUTE and RELATIVE values are stored unchecked, including negatives.
                case Type.RATIO: {
                    if (rate.floatValue() < 0 ||
                        rate.floatValue() > 1)
                    {
                        throw new IllegalArgumentException("invalid rate ratio: " + rate);
                    }
                    
                    this.rate     = rate;
                    this.rateType = type;
                    break;
                }
                
                // Passing UNKNOWN with a non-null rate discards the rate rather than storing it.
                case Type.UNKNOWN: {
                    this.rate     = null;
                    this.rateType = type;
                    break;
                }
                
                default: {
                    throw new IllegalArgumentException("invalid type: " + type);
                }
            }
        } else {
            this.rate     = rate;
            this.rateType = Type.UNKNOWN;
        }
    }
    
    /**
     * Same rules as the Float overload, except there is no null case. UNKNOWN still clears the
     * rate.
     */
    public final void setRate(int type, float rate)
    {
        switch (type) {
            case Type.RELATIVE:
            case Type.ABSOLUTE: {
                this.rate     = new Float(rate);
                this.rateType = type;
                
                break;
            }
            
            case Type.RATIO: {
                if (rate < 0 ||
                    rate > 1)
                {
                    throw new IllegalArgumentException("invalid rate ratio: " + rate);
                }
                
                this.rate     = new Float(rate);
                this.rateType = type;
                
                break;
            }
            
            case Type.UNKNOWN: {
                this.rate     = null;
                this.rateType = type;
                
                break;
            }
            
            default: {
                throw new IllegalArgumentException("invalid type: " + type);
            }
        }
    }
    
    public final int getRateType()
    {
        return rateType;
    }
    
    public final Float getRate()
    {
        return rate;
    }
    
    /**
     * Sets the relative average pitch of the TTS engine. If
     * <code>pitch</code> is <code>null</code>, the average pitch of the
     * TTS engine is not changed. Otherwise, <code>type</code> must be a
     * defined <code>Type</code> value and specifies the average pitch
     * units for <code>pitch</code>.
     * <p>
     * The following types are supported:
     * <p>
     * <menu>
     *      <li><code>Type.ABSOLUTE</code> the <code>pitch</code> value
     *              sets the absolute value of the average pitch, in
     *              Hertz.</li>
     *      <li><code>Type.RELATIVE</code> the <code>pitch</code> value
     *              increases or decreases the current average pitch by
     *              the specified number of Hertz.</li>
     *      <li><code>Type.RATIO</code> the <code>pitch</code> value
     *              specifies the multiplier to use to calculate a
     *              new average pitch from the current average pitch.</li>
     * </menu>
     *
     * @param   type
     *              a defined <code>Type</code> value specifying
     *              the units for <code>pitch</code>
     * @param   pitch
     *              the value to be used to set the pitch of the TTS
     *              engine
     **/
    public final void setPitch(int type, Float pitch)
    {
        // As with setRate, a null pitch clears both pitch and pitchType, whatever type is passed.
        if (pitch != null) {
            switch (type) {
                case Type.RELATIVE:
                case Type.ABSOLUTE: {
                    this.pitch     = pitch;
                    this.pitchType = type;
                    break;
                }
                
                // RATIO pitch must lie in [0, 1]; 0.8 asks for 80% of the current average pitch.
                case Type.RATIO: {
                    if (pitch.floatValue() < 0 ||
                        pitch.floatValue() > 1)
                    {
                        throw new IllegalArgumentException("invalid pitch ratio: " + pitch);
                    }
                    
                    this.pitch     = pitch;
                    this.pitchType = type;
                    break;
                }
                
                case Type.UNKNOWN: {
                    this.pitch     = null;
                    this.pitchType = type;
                    break;
                }
                
                default: {
                    throw new IllegalArgumentException("invalid type: " + type);
                }
            }
        } else {
            this.pitch     = pitch;
            this.pitchType = Type.UNKNOWN;
        }
    }
    
    /**
     * Same rules as the Float overload, without the null case.
     */
    public final void setPitch(int type, float pitch)
    {
        switch (type) {
            case Type.RELATIVE:
            case Type.ABSOLUTE: {
                this.pitch     = new Float(pitch);
                this.pitchType = type;
                break;
            }
            
            case Type.RATIO: {
                if (pitch < 0 ||
                    pitch > 1)
                {
                    throw new IllegalArgumentException("invalid pitch ratio: " + pitch);
                }
                
                this.pitch     = new Float(pitch);
                this.pitchType = type;
                break;
            }
            
            case Type.UNKNOWN: {
                this.pitch     = null;
                this.pitchType = type;
                break;
            }
            
            default: {
                throw new IllegalArgumentException("invalid type: " + type);
            }
        }
    }
    
    public final int getPitchType()
    {
        return pitchType;
    }
    
    public final Float getPitch()
    {
        return pitch;
    }
    
    /**
     * Sets the relative pitch range to use when speaking. If
     * <code>range</code> is <code>null</code>, the pitch range of 
     * the TTS engine is not changed. Otherwise, <code>type</code>
     * must be a defined <code>Type</code> value and specifies the 
     * range units for <code>range</code>.
     * <p>
     * The following types are supported:
     * <p>
     * <menu>
     *      <li><code>Type.ABSOLUTE</code> the <code>range</code> value
     *              sets the absolute value of the pitch range, in
     *              Hertz.</li>
     *      <li><code>Type.RELATIVE</code> the <code>range</code> value
     *              increases or decreases the current pitch range by
     *              the specified number of Hertz.</li>
     *      <li><code>Type.RATIO</code> the <code>range</code> value
     *              specifies the multiplier to use to calculate a
     *              new average pitch range from the current average
     *              pitch range.</li>
     * </menu>
     *
     * @param   type
     *              a defined <code>Type</code> value specifying
     *              the units for <code>range</code>
     * @param   range
     *              the value to be used to set the pitch range of the 
     *              TTS engine
     **/
    public final void setRange(int type, Float range)
    {
        // As with setRate, a null range clears both range and rangeType, whatever type is passed.
        if (range != null) {
            switch (type) {
                case Type.RELATIVE:
                case Type.ABSOLUTE: {
                    this.range     = range;
                    this.rangeType = type;
                    break;
                }
                
                // RATIO range must lie in [0, 1] inclusive.
                case Type.RATIO: {
                    if (range.floatValue() < 0 ||
                        range.floatValue() > 1)
                    {
                        throw new IllegalArgumentException("invalid range ratio: " + range);
                    }
                    
                    this.range     = range;
                    this.rangeType = type;
                    break;
                }
                
                case Type.UNKNOWN: {
                    this.range     = null;
                    this.rangeType = type;
                    break;
                }
                
                default: {
                    throw new IllegalArgumentException("invalid type: " + type);
                }
            }
        } else {
            this.range     = range;
            this.rangeType = Type.UNKNOWN;
        }
    }
    
    /**
     * Same rules as the Float overload, without the null case.
     */
    public final void setRange(int type, float range)
    {
        switch (type) {
            case Type.RELATIVE:
            case Type.ABSOLUTE: {
                this.range     = new Float(range);
                this.rangeType = type;
                break;
            }
            
            case Type.RATIO: {
                if (range < 0 ||
                    range > 1)
                {
                    throw new IllegalArgumentException("invalid range ratio: " + range);
                }
                
                this.range     = new Float(range);
                this.rangeType = type;
                break;
            }
            
            case Type.UNKNOWN: {
                this.range     = null;
                this.rangeType = type;
                break;
            }
            
            default: {
                throw new IllegalArgumentException("invalid type: " + type);
            }
        }
    }
    
    public final int getRangeType()
    {
        return rangeType;
    }
    
    public final Float getRange()
    {
        return range;
    }
    
    /**
     * Sets the level to use to emphasize the speaking. 
     * Higher levels increase the degree of emphasis.
     * <p>
     * The following levels are supported:
     * <p>
     * <menu>
     *      <li><code>Level.UNKNOWN</code>  no emphasis level specified</li>
     *      <li><code>Level.NONE</code>     TTS engine will use no emphasis</li>
     *      <li><code>Level.REDUCE</code>   TTS engine will use reduced emphasis</li>
     *      <li><code>Level.MODERATE</code> TTS engine will use moderate emphasis</li>
     *      <li><code>Level.STRONG</code>   TTS engine will use strong emphasis</li>
     * </menu>
     *
     * @param   level
     *              a defined <code>Level</code> value specifying the 
     *              level of emphasis
     **/
    public final void setLevel(int level)
    {
        // 0 and 4 are Level.UNKNOWN and Level.STRONG. The check relies on the level constants
        // being consecutive.
        if (level < 0 ||
            level > 4)
        {
            throw new IllegalArgumentException("invalid level: " + level);
        }
        
        this.level = level;
    }
    
    public final int getLevel()
    {
        return level;
    }
    
    /**
     * Null clears the gender. No range check is applied to the code.
     */
    public final void setGender(Integer gender)
    {
        this.gender = gender;
    }
    
    public final void setGender(int gender)
    {
        this.gender = Integer.valueOf(gender);
    }
    
    public final Integer getGender()
    {
        return gender;
    }
    
    /**
     * The attribute accessors delegate directly to the attribute map, and values are stored by
     * reference.
     */
    public final Object get(String key)
    {
        return map.get(key);
    }
    
    public final Object put(String key, Object value)
    {
        return map.put(key, value);
    }
    
    public final Object remove(String key)
    {
        return map.remove(key);
    }
    
    public final boolean containsKey(String key)
    {
        return map.containsKey(key);
    }
    
    /* ************************************
     * Prompt Methods
     **************************************/
    /**
     * Get the reader for the prompt resolution.
     *
     * @return  The reader.
     **/
    public abstract Reader getReader(PromptContext pc)
        throws IOException;
    
    /**
     * Compares the superclass state, provider, volume, each type/value pair, level, gender and the
     * attribute map. Transcription and ttsEncoding are ignored, so prompts that differ only in
     * transcription are equal.
     */
    @Override
    public boolean equals(Object object)
    {
        // Uses instanceof, so subclasses reuse this check and then add their own fields.
        if (object instanceof TTSPrompt &&
            super.equals(object))
        {
            TTSPrompt tp = (TTSPrompt) object;
            
            if (provider == null ? tp.provider != null : 
                !provider.equals(tp.provider))
            {
                return false;
            }
            
            if (volume == null ? tp.volume != null : 
                !volume.equals(tp.volume))
            {
                return false;
            }
            
            if (rateType != tp.rateType ||
                (rate == null ? tp.rate != null :
                !rate.equals(tp.rate)))
            {
                return false;
            }
            
            if (pitchType != tp.pitchType ||
                (pitch == null ? tp.pitch != null :
                !pitch.equals(tp.pitch)))
            {
                return false;
            }
            
            if (rangeType != tp.rangeType ||
                (range == null ? tp.range != null :
                !range.equals(tp.range)))
            {
                return false;
            }
            
            if (level != tp.level) {
            	return false;
            }
            if(gender == null ? tp.gender != null : !gender.equals(tp.gender)){
            	return false;
            }
            return map.equals(tp.map);
            
        }
        
        return false;
    }
    
    @Override
    public int hashCode()
    {
        // XOR-combines a subset of the fields compared in equals. The map is left out, which keeps
        // hashCode consistent with equals because equal prompts still agree on every field mixed
        // in here.
        int sh = super.hashCode();
        
        if (provider != null) {
            sh ^= provider.hashCode();
        }
        
        if (volume != null) {
            sh ^= volume.hashCode();
        }
        
        if (rate != null) {
            // The type is mixed in only when a value is present. With a null value, the setters
            // leave the type as UNKNOWN.
            sh ^= rate.hashCode() ^ rateType;
        }
        
        if (pitch != null) {
            sh ^= pitch.hashCode() ^ pitchType;
        }
        
        if (range != null) {
            sh ^= range.hashCode() ^ rangeType;
        }
        
        // Always mixed in. UNKNOWN is 0, so it leaves sh unchanged.
        sh ^= level;   
        
        if(gender != null){
        	sh ^= gender.hashCode();
        }
        
        return sh;
    }
    
    /**
     * Resolves this prompt into playable output and appends it to queue. A PromptException is
     * handed to the queue rather than thrown.
     */
    @Override
    public void appendTo(PromptQueue queue, PromptContext pc)
        throws PromptException
    {
        Locale locale = getLocale();
        
        try {
            // The override is added only when a locale is set, and the finally block removes it
            // under the same condition, so the context's overrides stay balanced even when
            // resolution fails.
            if (locale != null) {
                pc.addOverride(locale);
            }
            
            // first check for association with context
            Playable prompt = pc.resolve(this);
            
            if (prompt == null) {
                // if not associated, pass to prompt manager to resolve
                try {
                    // An IllegalStateException from the manager is rethrown as
                    // UnsupportedPromptException, carrying this prompt's class name and the cause.
                    prompt = Prompt.getManager().resolve(this,pc,queue);
                } catch (IllegalStateException ise) {
                    throw new UnsupportedPromptException(
                            getClass().getName(),ise);
                }
            }
            
            // When resolution yields this same object it is appended directly, because calling
            // appendTo on it again would recurse without end.
            if (prompt == null)
                throw new UndefinedPromptException("unable to append prompt: " + this);
            if (prompt == this) {
            	queue.append(this);
            } else {
                prompt.appendTo(queue, pc);
            }
        } 
        
        catch (PromptException pe) {
            // The failure goes to the queue's handler; callers of appendTo see it only through
            // that handling.
            queue.handlePromptError(pe);
        } finally {
            if (locale != null) {
                pc.removeOverride();
            }
        }
    }
    
    @Override
    public String toString()
    {
        // Returns null when no transcription is set. The subclasses supply a fallback instead.
        return transcription;
    }
    
    /* ************************************
     * Serialization Methods
     **************************************/
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version int comes first. Any value other than CURRENT_VERSION fails with IOException
        // before any field is read.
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
    
    /**
     * Must read in exactly the order writeObjectCurrentVersion writes: volume, the rate pair, the
     * pitch pair, the range pair, level, gender, provider, transcription, map. Types and level are
     * ints; everything else is an object.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        volume        = (Float)  in.readObject();
        rateType      = in.readInt();
        rate          = (Float)  in.readObject();
        pitchType     = in.readInt();
        pitch         = (Float)  in.readObject();
        rangeType     = in.readInt();
        range         = (Float)  in.readObject();
        level         = in.readInt();
        gender        = (Integer) in.readObject();
        
        provider      = (String) in.readObject();
        transcription = (String) in.readObject();
        
        // Replaces the map made by the field initializer with whatever map object was written.
        map           = (Map)    in.readObject();
    }
    
    /**
     * This order defines the stream format. Changing it breaks existing data unless
     * CURRENT_VERSION changes with it.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(volume);
        
        out.writeInt(rateType);
        out.writeObject(rate);
        
        out.writeInt(pitchType);
        out.writeObject(pitch);
        
        out.writeInt(rangeType);
        out.writeObject(range);
        
        out.writeInt(level);
        out.writeObject(gender);
        
        out.writeObject(provider);
        out.writeObject(transcription);
        
        out.writeObject(map);
    }
    
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
    
	/**
	 * Delegates to the prompt manager and uses no state of this prompt. callId is passed through
	 * unchanged.
	 */
	public boolean cleanupTTS(String callId) {
		PromptManager promptManager = Prompt.getManager();
		return promptManager.cleanupTTS(callId);
	}

	public String getTtsEncoding() {
		return ttsEncoding;
	}

	public void setTtsEncoding(String ttsEncoding) {
		this.ttsEncoding = ttsEncoding;
	}
}
