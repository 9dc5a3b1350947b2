package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception thrown when a grammar contains a lexical error.
 *
 * <p>An example may be an unclosed comment.
 */
public class GrammarLexicalException extends GrammarException implements WFNonDisplayableException {

    /** 
     * Constructs a GrammarLexicalException.
     */
    public GrammarLexicalException() {}

    /** 
     * Constructs a GrammarLexicalException with a message.
     *
     * @param msg detail message
     */
    public GrammarLexicalException(String msg) {
	// Besides being a GrammarException, this type carries the WFNonDisplayableException marker.
	// Callers can tell it apart by either type.
	super(msg);
    }

    /** 
     * Constructs a GrammarLexicalException with an initial exception and a message.
     *
     * @param msg detail message
     * @param root parent throwable
     */
    public GrammarLexicalException(String msg, Throwable root) {
	// The root is kept as the cause, so the original failure stays in the chain.
	super(msg, root);
    }
}
