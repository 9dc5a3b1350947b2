package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception thrown if a grammar is unable to match text data.
 */
public class GrammarMatchingException extends GrammarException implements WFNonDisplayableException {

    /** 
     * Constructs a GrammarMatchingException.
     */
    public GrammarMatchingException() {}

    /** 
     * Constructs a GrammarMatchingException with a message.
     *
     * @param msg detail message
     */
    public GrammarMatchingException(String msg) {
	super(msg);
    }

    /** 
     * Constructs a GrammarMatchingException with an initial exception and a message.
     *
     * @param msg detail message.
     * @param root parent throwable
     */
    public GrammarMatchingException(String msg, Throwable root) {
	super(msg, root);
    }
}
