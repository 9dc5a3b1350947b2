package com.cisco.doc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;

/**
 * A document with no content. The shared instance is {@link #document};
 * prompts and scripts recognize it and play or load nothing.
 */
public final class EmptyDocument implements Document, Serializable
{
    /**
     * The shared empty document.
     */
    public static final EmptyDocument document = new EmptyDocument();

    private EmptyDocument()
    {
    }

    /**
     * Returns a stream that is at its end from the start.
     */
    public InputStream getInputStream() throws IOException
    {
        return new ByteArrayInputStream(new byte[0]);
    }

    /**
     * Returns a reader that is at its end from the start.
     */
    public Reader getReader() throws IOException
    {
        return new StringReader("");
    }

    /**
     * Returns the empty name.
     */
    public String getName()
    {
        return "";
    }

    /**
     * Returns "application/octet-stream", as no content type applies.
     */
    public String getContentType()
    {
        return "application/octet-stream";
    }

    /**
     * Returns 0, the length of the document.
     */
    public long getContentLength()
    {
        return 0;
    }

    /**
     * Returns 0: the document was never modified.
     */
    public long getLastModified()
    {
        return 0;
    }

    /**
     * Prints as "..", like the empty prompt.
     */
    public String toString()
    {
        return "..";
    }
}
