package com.cisco.doc;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>DocumentIOException</code> is thrown when
 * data exchange with a resource specified by a Document
 * fails (the Document cannot be retrieved or set).
 */
public class DocumentIOException extends DocumentException
    implements WFNonDisplayableException
{
    public DocumentIOException()
    {
    }

    public DocumentIOException(String s)
    {
        super(s);
    }

    /**
     * Use this form to keep the failed I/O cause attached to the thrown DocumentIOException.
     */
    public DocumentIOException(String s, Throwable e)
    {
        super(s, e);
    }
}
