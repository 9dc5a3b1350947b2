package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception thrown when a grammar object cannot parse the structure
 * of a particular grammar type, e.g. a grammar that does not conform
 * to the GSL syntax.
 */
public class GrammarParsingException extends GrammarException implements WFNonDisplayableException {
    /** 
     * Constructs a GrammarParsingException.
     */
    public GrammarParsingException() {}

    /** 
     * Constructs a GrammarParsingException with a message.
     *
     * @param msg detail message
     */
    public GrammarParsingException(String msg) {
	super(msg);
    }

    /** 
     * Constructs a GrammarParsingException with an initial exception and a message.
     *
     * @param msg detail message
     * @param root parent throwable
     */
    public GrammarParsingException(String msg, Throwable root) {
	super(msg, root);
    }
}
