package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFException;

/**
 * Thrown when a subsystem operation fails.
 */
public class WFSubsystemException extends WFException
{
    /**
     * Constructs a <code>WFSubsystemException</code> with no detail message.
     */
    public WFSubsystemException()
    {
        super();
    }

    /**
     * Constructs a <code>WFSubsystemException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public WFSubsystemException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>WFSubsystemException</code> with the specified detail
     * message and nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFSubsystemException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
