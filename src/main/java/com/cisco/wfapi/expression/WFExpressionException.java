package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFException;

/**
 * Thrown when an expression of a workflow cannot be parsed.
 */
public class WFExpressionException extends WFException
{
    /**
     * Constructs a <code>WFExpressionException</code> with the specified detail message and
     * nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFExpressionException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
