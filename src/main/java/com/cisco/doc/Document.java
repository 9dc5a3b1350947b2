package com.cisco.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The main interface must be implemented by all streamable
 * document objects.
 */
public interface Document
{
    /**
     * Gets the input stream to the document.
     * @return InputStream object containing the document
     * @exception java.io.IOException if an I/O error occurs
     */
    public InputStream getInputStream() throws IOException;

    /**
     * Returns a <code>Reader</code> for underlying <code>Document</code> object.
     * @return reader for the document content
     * @exception java.io.IOException if an I/O error occurs
     */
    public Reader getReader() throws IOException;
    
    /**
     * Gets document entity name.  The name may not be unique in cases where
     * the <code>Document</code> object has been localized and is not globally
     * recognizable.  In such situations, the application interpreter should
     * <b>not</b> use <code>getName()</code> to infer object identity.
     *
     * @return string containing the document identification
     */
    public String getName();

    /**
     * Gets the MIME content-type of the document.
     * @return string containing the document's MIME encoding
     */
    public String getContentType();

    /**
     * Gets the content-length of the document.
     * @return integer containing the document's length or -1 if
     *         unknown
     */
    public long getContentLength();

    /**
     * Gets the last modified date of the document.
     * @return integer containing the last modification time
     *         or 0 if unknown
     */
    public long getLastModified();
}
