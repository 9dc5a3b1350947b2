package com.cisco.wfapi;

/**
 * Thrown by a keep-alive check to signal that the checked object needs to be replaced.
 */
public class WFKeepAliveException extends WFException
{
    /**
     * Constructs a <code>WFKeepAliveException</code> with no detail message.
     */
    public WFKeepAliveException()
    {
        super();
    }

    /**
     * Constructs a <code>WFKeepAliveException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public WFKeepAliveException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>WFKeepAliveException</code> with the specified detail message and
     * nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFKeepAliveException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
