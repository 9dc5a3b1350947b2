package com.cisco.prompt;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Indicates that a problem has occurred that may have been caused
 * by an internal error in a TTSPromptProvider or TTS server or caused 
 * by issues in connecting with the TTS server.
 *
 */
public class TTSPromptProviderException extends PromptException implements WFNonDisplayableException
{   
    /**
     * The constructors only forward the message and cause to PromptException. The class adds no
     * state.
     */
    public TTSPromptProviderException()
    {
        super();
    }
    
    public TTSPromptProviderException(String s)
    {
        super(s);
    }
    
    public TTSPromptProviderException(String s, Throwable ex)
    {
        super(s, ex);
    }
}
