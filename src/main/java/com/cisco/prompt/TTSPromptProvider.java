package com.cisco.prompt;

import java.io.IOException;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Base for TTS engines. A provider registers under a name with the prompt manager, resolves
 * TTSPrompts into Playables and cleans up per call.
 */
public abstract class TTSPromptProvider
{
    /**
     * Registers this TTSPromptProvider instance with the prompt
     * manager using the specified <code>name</code>.
     *
     * @param   name
     *              The registered name of this TTSPromptProvider.
     *              The <code>name</code> parameter must be non-null.
     *
     * @see     #deregister
     **/
    protected final void register(String name)
        throws TTSDuplicateProviderException
    {
        // Rejected here so a null name fails with a clear message before it reaches the manager.
        if (name == null) {
            throw new NullPointerException("invalid null provider name");
        }
        
        PromptManager promptManager = Prompt.getManager();
        
        // A name clash is reported as TTSDuplicateProviderException, as declared.
        promptManager.register(this, name);
    }
    
    /**
     * Deregisters any TTSPromptProvider instance associated with the
     * specified <code>name</code>.
     *
     * @param   name
     *              the name of the TTSPromptProvider to deregister.
     *
     * @see     #register
     **/
    protected final void deregister(String name) 
    {
        if (name == null) {
            throw new NullPointerException("invalid null provider name");
        }
        
        PromptManager promptManager = Prompt.getManager();
        
        // Passes this instance along with the name.
        promptManager.deregister(this, name);
    }
    
    /**
     * Bridge method to Prompt class to serialize TTSPrompt to a DOM 
     * document.
     *<p>
     * Note: This method is intended only for use by providers.
     */
    public final Document toDom(TTSPrompt prompt, PromptContext context)
            throws IOException
    {
        // A null prompt is rejected up front. The context is passed on as given, even when null.
        if (prompt == null)
            throw new NullPointerException("invalid prompt");
        
        return Prompt.getManager().toDom(prompt,context);
    }
    
    /**
     * Resolves a TTS sound prompt to  the specified PromptQueue.
     *
     * @param   prompt
     *              The TTS prompt to resolve.
     * @param   locale
     *              The locale to use for resolving the prompt.
     * @param   pc
     *              The PromptContext to use for resolving  the prompt.
     * @param   pq
     *              The PromptQueue to append resolve output to.
     * @exception PromptException Thrown if there is a prompt failure.
     **/
    public abstract Playable resolve(TTSPrompt prompt, Locale locale,
    		PromptContext pc, PromptQueue pq) throws PromptException;
    
    /**
     * Cleans up the TTS engine.
     *
     * @param   uuid - for which the cleanup operation is called
     * @return  whether the cleanup is success or not.
     **/
    
    public abstract boolean cleanupTTS(String uuid);

}
