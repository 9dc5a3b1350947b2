package com.cisco.doc;

import com.cisco.wfapi.WFExecutionException;

/**
 * This exception is thrown when operations on W3C Document fail.
 */
public class DocumentException extends WFExecutionException
{
    public DocumentException()
    {
    }

    public DocumentException(String s)
    {
        super(s);
    }

    /**
     * Keeps the underlying throwable together with the message for WFExecutionException.
     */
    public DocumentException(String s, Throwable e)
    {
        super(s, e);
    }
}
