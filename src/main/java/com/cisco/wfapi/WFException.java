package com.cisco.wfapi;

/**
 * Base of the checked workflow exceptions. A nested exception given to the
 * two-argument constructor is kept in {@link #detail} and as the
 * <code>Throwable</code> cause; the message stays the plain detail message.
 */
public class WFException extends Exception implements Cloneable
{
    /**
     * The nested exception, or <code>null</code> if there is none.
     */
    public Throwable detail;

    /**
     * Constructs a <code>WFException</code> with no detail message.
     */
    public WFException()
    {
        super();
    }

    /**
     * Constructs a <code>WFException</code> with the specified detail message.
     *
     * @param s the detail message
     */
    public WFException(String s)
    {
        super(s);
    }

    /**
     * Constructs a <code>WFException</code> with the specified detail message
     * and nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFException(String s, Throwable detail)
    {
        super(s, detail);
        this.detail = detail;
    }
}
