package com.cisco.wfapi;

/**
 * Thrown when the execution of a workflow step or task fails.
 */
public class WFExecutionException extends WFException
{
    /**
     * Constructs a <code>WFExecutionException</code> with no detail message.
     */
    public WFExecutionException()
    {
        super();
    }

    /**
     * Constructs a <code>WFExecutionException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public WFExecutionException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>WFExecutionException</code> with the specified detail message and
     * nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFExecutionException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
