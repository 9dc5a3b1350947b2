package com.cisco.grammar;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception thrown when GrammarContext.resolve() detects a circular
 * reference chain among Grammars.
 *
 **/
public class CircularGrammarException extends GrammarException implements WFNonDisplayableException {

    /**
     * Also marked WFNonDisplayableException. The constructors only pass their arguments to
     * GrammarException.
     */
    public CircularGrammarException() {
        super();
    }

    public CircularGrammarException(String s) {
        super(s);
    }

    public CircularGrammarException(String s, Throwable ex) {
        super(s, ex);
    }


}
