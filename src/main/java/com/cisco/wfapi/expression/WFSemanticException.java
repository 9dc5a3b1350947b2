package com.cisco.wfapi.expression;

/**
 * Thrown when an expression of a workflow has a semantic error.
 */
public class WFSemanticException extends WFExpressionException
{
    /**
     * Constructs a <code>WFSemanticException</code> with the specified detail message and
     * nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFSemanticException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
