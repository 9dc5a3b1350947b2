package com.cisco.wfapi.expression;

/**
 * Thrown when an expression of a workflow has a syntax error.
 */
public class WFParseException extends WFExpressionException
{
    /**
     * Constructs a <code>WFParseException</code> with the specified detail message and
     * nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFParseException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
