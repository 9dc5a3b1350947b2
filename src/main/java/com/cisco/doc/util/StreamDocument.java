package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.io.ReaderInputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A stream document.
 *
 * <p>This document provides a self-destructing InputStream or Reader
 * that may only be accessed once.</p>
 */
public class StreamDocument
    extends AbstractDocument
{
    /**
     * The InputStream source.
     */
    private InputStream is = null;

    /**
     * The Reader source.
     */
    private Reader r = null;

    /**
     * The document name.
     */
    private String name = null;

    /**
     * The document Content-Type header value.
     */
    private final String contentType;

    /**
     * Constructs a StreamDocument from an input stream with a default
     * Content-Type header value of "application/octet-stream".
     *
     * @param in the input stream.
     */
    public StreamDocument(final InputStream in)
    {
        this(in, "application/octet-stream", null);
    }

    /**
     * Constructs a StreamDocument from an input stream.
     *
     * @param in the input stream.
     * @param contentType the Content-Type header value of the document.
     */
    public StreamDocument(final InputStream in, final String contentType)
    {
        this(in, contentType, null);
    }

    /**
     * Constructs a StreamDocument from an input stream.
     *
     * @param in the input stream.
     * @param contentType the Content-Type header value of the document.
     * @param name the document name.
     */
    public StreamDocument(final InputStream in, final String contentType, final String name)
    {
        this.contentType = contentType;
        this.name = name;
        // Each constructor sets only one source; the other stays null.
        this.is = in;
    }

    /**
     * Constructs a StreamDocument from an reader with a default
     * Content-Type header value of "text/plain".
     *
     * @param in the Reader.
     */
    public StreamDocument(final Reader in)
    {
        this(in, "text/plain", null);
    }

    /**
     * Constructs a StreamDocument from an Reader.
     *
     * @param in the Reader.
     * @param contentType the Content-Type header value of the document.
     */
    public StreamDocument(final Reader in, final String contentType)
    {
        this(in, contentType, null);
    }

    /**
     * Constructs a StreamDocument from an Reader.
     *
     * @param in the Reader.
     * @param contentType the Content-Type header value of the document.
     * @param name the document name.
     */
    public StreamDocument(final Reader in, final String contentType, final String name)
    {
        this.contentType = contentType;
        this.name = name;
        this.r = in;
    }

//////////////////////////////////////////////////////////////////////////////
//                             Document Implementation                      //
//////////////////////////////////////////////////////////////////////////////

    /**
     * Assigns a name to this document. This name will override the name
     * extracted from the document's content.
     *
     * @param name the name of the document.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name assigned to this document.
     *
     * @return the name of the document or null if none.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Returns an InputStream for the document.  The returned stream
     * may only be used once and will be destroyed.
     *
     * @return an stream associated with this document.
     *
     * @exception IOException if the stream has already been destroyed
     * or an I/O or MIME error occurs.
     */
    public synchronized InputStream getInputStream()
        throws IOException
    {
        // The field is cleared before returning, so a second call on either accessor finds no
        // source and throws.
        if (is != null) {
            InputStream is = this.is;
            this.is = null;
            return is;
        }
        else if (r != null) {
            Reader r = this.r;
            this.r = null;
            // A Reader source is handed out as bytes through ReaderInputStream.
            return new ReaderInputStream(r);
        }
        else {
            // EOFException is an IOException, so callers see a second retrieval as an I/O failure.
            throw new EOFException("stream already retreived");
        }
    }

    /**
     * Returns a Reader for the document.  The returned stream
     * may only be used once and will be destroyed.
     *
     * @return an stream associated with this document.
     *
     * @exception IOException if the stream has already been destroyed
     * or an I/O or MIME error occurs.
     */
    public Reader getReader()
        throws IOException
    {
        // Either accessor consumes the single source, so getReader after getInputStream throws,
        // and the reverse as well.
        if (r != null) {
            Reader r = this.r;
            this.r = null;
            return r;
        }
        else if (is != null) {
            InputStream is = this.is;
            this.is = null;
            // Bytes are decoded with the JVM default charset.
            return new InputStreamReader(is);
        }
        else {
            throw new EOFException("stream already retreived");
        }
    }

    /**
     * Returns the MIME Content-Type of the document.
     *
     * @return the MIME Content-Type.
     */
    public String getContentType()
    {
        return this.contentType;
    }

    /**
     * Returns the Content-Length of the document.
     *
     * @return -1
     */
    public long getContentLength()
    {
        // The length is unknown because the stream is never read ahead.
        return -1;
    }

    /**
     * Returns the Last-Modified date of the document.
     *
     * @return 0 (unknown).
     */
    public long getLastModified()
    {
        // CachedDocument treats 0 as unknown and substitutes the caching time.
        return 0;
    }

//////////////////////////////////////////////////////////////////////////////
//                                  Java Object                             //
//////////////////////////////////////////////////////////////////////////////

    /**
     * A String representation of this document.
     */
    public String toString()
    {
        return "StreamDocument[" + "name=" + this.name + ",mime=" + this.contentType + ']';
    }
}
