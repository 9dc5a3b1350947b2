package com.cisco.wfapi;

/**
 * Thrown when an expression or workflow element cannot be preprocessed.
 */
public class WFPreprocessException extends WFException
{
    /**
     * Constructs a <code>WFPreprocessException</code> with the specified detail
     * message and nested exception.
     *
     * @param s the detail message
     * @param detail the nested exception
     */
    public WFPreprocessException(String s, Throwable detail)
    {
        super(s, detail);
    }
}
