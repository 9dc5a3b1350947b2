package com.cisco.prompt;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception indicating that text-to-speech is unavailable.
 */
public class TTSUnAvailableException extends PromptException implements WFNonDisplayableException {
    /** Persistent version id.
     */
    private static final long serialVersionUID = -8392344121218010749L;


    /**
     * Construct a TTSUnAvailableException with <code>null</code> text.
     */
    public TTSUnAvailableException() {
	// All three constructors only pass through to PromptException. This type adds no state, so
	// callers tell it apart from other prompt errors by its class alone.
	super();
    }


    /**
     * Construct a TTSUnAvailableException.
     * @param string the text string.
     */
    public TTSUnAvailableException(String string) {
	super(string);
    }


    /**
     * Construct a TTSUnAvailableException.
     * @param string the text string.
     * @param th an exception.
     */
    public TTSUnAvailableException(String string, Throwable th) {
	super(string, th);
    }
}
