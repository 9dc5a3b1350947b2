package com.cisco.dialog;

import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

/**
 * Interface represents common speech and DTMF recognition dialog options.  Dialogs implementing
 * this interface have two prompt/reprompt passes for no input and no match cases respectively.  One
 * pass represents the initial prompt and reprompt sequences.  The other pass represents the error
 * prompts and reprompts.
 *
 * @see com.cisco.dialog.SpeechDialog
 * @see com.cisco.dialog.DTMFDialog
 */
public interface RecognitionDialog extends DialogObject
{
    /**
     * Sets the prompt to be played with the flagged recognition dialog.
     * @param prompt prompt as represented by a <code>Playable</code> object
     */
    public void setPrompt(Playable prompt);

    /**
     * Gets the prompt to be played with the flagged recognition dialog.
     * @return prompt as represented by a <code>Playable</code> object
     */
    public Playable getPrompt();

    
    // add initial prompt and reprompts
    /**
     * Sets the prompt to be played when the RecognitionDialog is executed the first
     * time within a page.  Any subsequent reentry to the dialog will execute a reprompt
     * as specified by setInitialPromptPrefix and setInitialPromptPostfix.
     * @param initialPrompt first prompt as represented by a <code>Playable</code> object
     */
     public void setInitialPrompt(Playable initialPrompt);

    /**
     * Gets the prompt to be played when the RecognitionDialog is executed the first
     * time within a page.  Any subsequent reentry to the dialog will execute a reprompt
     * as specified by getInitialPromptPrefix and getInitialPromptPostfix.
     * @return first prompt as represented by a <code>Playable</code> object
     */
     public Playable getInitialPrompt(); 
   
    /**
     * Sets the prompt to be prepended to the initial prompt when the RecognitionDialog is reentered
     * a second, third, etc. time within a page. Any subsequent reentry to the dialog will execute 
     * a reprompt composed by the initial prompt, and prefix and postfix sequences.
     * @param initialPromptPrefix, prefix as represented by a <code>Playable</code> object
     */
    public void setInitialPromptPrefix(Playable initialPromptPrefix);

    /**
     * Gets the prompt to be prepended to the initial prompt when the RecognitionDialog is reentered
     * a second, third, etc. time within a page. Any subsequent reentry to the dialog will execute 
     * a reprompt composed by the initial prompt, and prefix and postfix sequences.
     * @return, prefix as represented by a <code>Playable</code> object
     */
    public Playable getInitialPromptPrefix();

    /**
     * Sets the prompt to be appended to the initial prompt when the RecognitionDialog is reentered 
     * a second, third, etc. time within a page. Any subsequent reentry to the dialog will execute 
     * a reprompt composed by the initial prompt, and prefix and postfix sequences.
     * @param initialPromptPostfix, postfix as represented by a <code>Playable</code> object
     */
    public void setInitialPromptPostfix(Playable initialPromptPostfix);

    /**
     * Gets the prompt to be appended to the initial prompt when the RecognitionDialog is reentered 
     * a second, third, etc. time within a page. Any subsequent reentry to the dialog will execute 
     * a reprompt composed by the initial prompt, and prefix and postfix sequences.
     * @return postfix as represented by a <code>Playable</code> object
     */
    public Playable getInitialPromptPostfix();
 
    /**
     * Sets the prompt to be played when the RecognitionDialog is executed and a no match event
     * occurred on the previous execution. To use in conjunction with level 1 prefixes/postfixes.
     * @param errorPrompt first prompt as represented by a <code>Playable</code> object
     */ 
    public void setErrorPrompt(Playable errorPrompt);

    /**
     * Gets the prompt to be played when the RecognitionDialog is executed and a no match event
     * occurred on the previous execution. To use in conjunction with level 1 prefixes/postfixes.
     * @return the error prompt as represented by a <code>Playable</code> object
     */
    public Playable getErrorPrompt();    

    /**
     * Sets the prompt to be prepended to the error prompt when the RecognitionDialog is executed 
     * and the no match error counter is > 1. To use in conjunction with error prompt.
     * @param errorPromptPrefix, prefix as represented by a <code>Playable</code> object
     */
    public void setErrorPromptPrefix(Playable errorPromptPrefix);

    /**
     * Gets the prompt to be prepended to the error prompt when the RecognitionDialog is executed 
     * and the no match error counter is > 1. To use in conjunction with error prompt.
     * @return, prefix as represented by a <code>Playable</code> object
     */
    public Playable getErrorPromptPrefix();

    /**
     * Sets the prompt to be appended to the error prompt when the RecognitionDialog is executed 
     * and the no match error counter is > 1. To use in conjunction with error prompt.
     * @param errorPromptPostfix, postfix as represented by a <code>Playable</code> object
     */
    public void setErrorPromptPostfix(Playable errorPromptPostfix);
 
    /**
     * Gets the prompt to be appended to the error prompt when the RecognitionDialog is executed 
     * and the no match error counter is > 1. To use in conjunction with error prompt.
     * @return postfix as represented by a <code>Playable</code> object
     */
    public Playable getErrorPromptPostfix(); 



     /**
     * Sets the prompt to be played when the RecognitionDialog is executed and a timeout 
     * occurred on the previous execution. To use in conjunction with level 1 prefixes/postfixes.
     * @param timeoutPrompt first prompt as represented by a <code>Playable</code> object
     */ 
    public void setTimeoutPrompt(Playable timeoutPrompt);

    /**
     * Gets the prompt to be played when the RecognitionDialog is executed and a timeout error
     * occurred on the previous execution. To use in conjunction with level 1 prefixes/postfixes.
     * @return the error prompt as represented by a <code>Playable</code> object
     */
    public Playable getTimeoutPrompt();    

    /**
     * Sets the prompt to be prepended to the timeout prompt when the RecognitionDialog is executed 
     * and the timeout counter is > 1. To use in conjunction with error prompt.
     * @param timeoutPromptPrefix, prefix as represented by a <code>Playable</code> object
     */
    public void setTimeoutPromptPrefix(Playable timeoutPromptPrefix);

    /**
     * Gets the prompt to be prepended to the timeout prompt when the RecognitionDialog is executed 
     * and the timeout counter is > 1. To use in conjunction with timeout prompt.
     * @return, prefix as represented by a <code>Playable</code> object
     */
    public Playable getTimeoutPromptPrefix();

    /**
     * Sets the prompt to be appended to the timeout prompt when the RecognitionDialog is executed 
     * and the timeout counter is > 1. To use in conjunction with timeout prompt.
     * @param timeoutPromptPostfix, postfix as represented by a <code>Playable</code> object
     */
    public void setTimeoutPromptPostfix(Playable timeoutPromptPostfix);
 
    /**
     * Gets the prompt to be appended to the timeout prompt when the RecognitionDialog is executed 
     * and the timeout counter is > 1. To use in conjunction with timeout prompt.
     * @return postfix as represented by a <code>Playable</code> object
     */
    public Playable getTimeoutPromptPostfix();  


    // end initial prompt and re-prompts. 

    /**
     * Sets whether recognition is enabled during the execution of the associated prompt.
     * @param bargeIn determines whether recognition is enabled during the execution of the 
     *                associated prompt
     */
    public void setBargeIn(boolean bargeIn);

    /**
     * Gets value of {@link #setBargeIn(boolean) bargeIn}.
     * @return Value of {@link #setBargeIn(boolean) bargeIn}.
     */
    public boolean getBargeIn();

    /**
     * Sets whether to flush all buffered DTMF tones prior to playing the prompt.
     * Optionally called if the previous executed {@link DialogObject} was a RecognitionDialog
     * @param flushBufferedDigits Tthe value which determines, whether to flush buffered digits 
     * 		after the prompt execution. No effect if <code>bargeIn</code> is false.
     */
    public void setFlushBufferedDigits(boolean flushBufferedDigits);

    /**
     * Gets value of {@link #setFlushBufferedDigits(boolean) flushBufferedDigits}.
     * @return Value of {@link #setFlushBufferedDigits(boolean) flushBufferedDigits}.
     */
    public boolean getFlushBufferedDigits();

    /**
     * Sets the number of times this dialog will execute attempting to recognize input in
     * response to a no input timeout or a no match result.  Subsequent re-entries
     * into this dialog will result in a "maxerrors" error.
     * @param maxErrors number of recognition attempts
     * @exception java.lang.IllegalArgumentException if <code>maxErrors</code> integer
     *            value is less than 1
     */
    public void setMaxErrors(int maxErrors);
    
    /**
     * Gets the number of times this dialog will execute attempting to recognize input in
     * response to a no input timeout or a no match result.  Subsequent re-entries
     * into this dialog will result in a "maxerrors" error.
     * @return Integer value representing the number of recognition attempts
     */
    public int getMaxErrors();

    /**
     * Sets the timeout period of time before prompt execution is terminated
     * when no DTMF input is detected.
     * Prompts sequences, grammar timeouts and personal timeouts are not included
     * in this timeout value.
     * This is optional.
     * @param initialTimeout time in milliseconds
     * @exception java.lang.IllegalArgumentException if <code>initialTimeout</code>
     *            long value is less than 0
     */
    public void setInitialTimeout(long initialTimeout);
    
    /**
     * Gets the timeout period of time before prompt execution is terminated
     * when no DTMF input is detected.
     * Prompts sequences, grammar timeouts and personal timeouts are not included
     * in this timeout value.
     * @return time in milliseconds or 0 if not set
     */
    public long getInitialTimeout();
    
    /**
     * Sets the <code>Recognizable</code> object defining the grammar to be matched.
     * @param grammar object defining recognizable grammar
     */
    public void setGrammar(Recognizable grammar);

    /**
     * Gets the <code>Recognizable</code> object defining the grammar to be matched.
     * @return object defining recognizable grammar
     */
    public Recognizable getGrammar();

    /**
     * Sets the maximum number of concurrent interpretations the VUI browser
     * should return
     *
     * @param limit a limit to the number of interpretations allowed to return
     * @exception java.lang.IllegalArgumentException if <code>limit</code>
     *            integer value is less than 0
     */
    public void setResultLimit(int limit);

    /**
     * Gets the maximum number of concurrent interpretations the VUI browser
     * should return
     *
     * @return a limit to the number of interpretations allowed to return 
     */
    public int getResultLimit();

    /**
     * Sets the confidence threshold below which partial matches will be
     * discarded by the recognition engine
     *
     * @param confidenceThreshold Below which the matches wont be returned from the recognition engine
     * @exception java.lang.IllegalArgumentException if <code>confidenceThreshold</code>
     *            integer value is less than 0
     */
    public void setConfidenceThreshold(int confidenceThreshold);

    /**
     * Gets the confidence threshold below which partial matches will be
     * discarded by the recognition engine
     *
     * @return the confidence threshold below which the matches wont be returned from the recognition engine
     */
    public int getConfidenceThreshold();

    /**
     * Result of a recognition dialog in three levels: this result holds unique results, each
     * UniqueResult has one text form, a confidence in [0,100] and one or more grammar
     * Interpretations, and each Interpretation is read by XPath. At both levels the index runs
     * from 0 to the matching count minus one, and anything outside that range throws
     * IndexOutOfBoundsException. Read getNumUniqueResults() before indexing, since a count of 0
     * leaves no valid index.
     */
    public static interface Result extends DialogObject.Result
    {
        /**
         * Gets the number of unique matches that were found within this result.
         * @return number of unique interpretations returned by the event
         */
        public int getNumUniqueResults();

        /**
         * Gets a single unique interpretation from a set of possibly many.
         * @param index unique result index
         * @return object containing the unique interpretation
         * @exception java.lang.IndexOutOfBoundsException if <code>index</code> value
         *                is less than 0 or >= {@link #getNumUniqueResults()}
         * @see #getNumUniqueResults()
         */
        public UniqueResult getUniqueResult(int index) throws IndexOutOfBoundsException;
    }


    /**
     * Optional Interface represents a recognition result with a single text
     * representation and one or more of unique interpretations which execute
     * in accordance with possibly multiple grammars.
     */
    public static interface UniqueResult
    {
        /**
         * Gets the number of possible grammar interpretations for this unique
         * text representation of an utterance.
         * @return number of possible interpretations
         */
        public int getNumInterpretations();

        /**
         * Gets the text representation for the received/matched utterance.
         * @return string representation
         */
        public String getText();

        /**
         * Gets the confidence level recognized by the voice browser for
         * this unique result. Valid values are in the range [0,100].
         * @return confidence level
         */
        public int getConfidence();

        /**
         * Gets a single interpretation returning it in the form of an interface
         * description. Depending on the grammar type, text representation and
         * results are the same/very similar. The primary difference comes about
         * in <code>Object</code> form of SRGS grammars.
         * @param index interpretation index
         * @return <code>Interpretation</code> representation
         * @exception java.lang.IndexOutOfBoundsException if <code>index</code> value
         *                is less than 0 or >= {@link #getNumInterpretations()}
         * @see #getNumInterpretations()
         */
        public Interpretation getInterpretation(int index)
            throws IndexOutOfBoundsException;
    }


    /**
     * Optional Interface represents a grammar interpretation in the form very
     * similar to the Java Map interface. The interface provides access to
     * grammar tree paths (i.e. XPaths) and their corresponding values.
     */
    public static interface Interpretation
    {
        /**
         * Gets an object representing the interpretation at the specified XPath
         * within the interpretation tree.
         * @param xpath XPath string
         * @return object representing the interpretation
         */
        public Object getKeyValue(String xpath);
    }
}
