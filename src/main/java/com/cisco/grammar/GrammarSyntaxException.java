package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception thrown when a grammar contains a syntax error.
 *
 * <p>An example may be a missing ")" in an expression.
 */
public class GrammarSyntaxException extends GrammarException implements WFNonDisplayableException {

    /** 
     * Constructs a GrammarSyntaxException.
     */
    public GrammarSyntaxException() {}

    /** 
     * Constructs a GrammarSyntaxException with a message.
     *
     * @param msg detail message
     */
    public GrammarSyntaxException(String msg) {
	super(msg);
    }

    /** 
     * Constructs a GrammarSyntaxException with an initial exception and a message.
     *
     * @param msg detail message
     * @param root parent throwable
     */
    public GrammarSyntaxException(String msg, Throwable root) {
	super(msg, root);
    }
}
