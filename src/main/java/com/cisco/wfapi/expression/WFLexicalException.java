package com.cisco.wfapi.expression;

/**
 * Thrown when an expression of a workflow has a lexical error.
 */
public class WFLexicalException extends WFExpressionException
{
    /**
     * Constructs a <code>WFLexicalException</code> with the specified detail message and
     * nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFLexicalException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
