package com.cisco.doc.util;

import com.cisco.doc.TextDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

/**
 * STS Text Document.
 */
public class TextDocumentImpl
    implements TextDocument,Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 2758738644393089642L;

    /**
     * The text of the document.
     */
    private final String text;
    /**
     * The document's character encoding.
     */
    private String charset;

    /**
     * The last modified date of the document.
     */
    private transient long lastModified;

    /**
     * Constructs a TextDocumentImpl using the default character set
     * of the locale in which the application is running.
     *
     * @param text of the document.
     */
    public TextDocumentImpl(String text)
    {
        // A null charset means the platform default encoding is used for bytes and length.
        this(text, null);
    }

    /**
     * Constructs a TextDocumentImpl object. The text is encoded
     * using the specified charset.
     * @param text of the document.
     * @param charset character set used to encode text.
     */
    public TextDocumentImpl(String text, String charset)
    {
        this.text = text;
        this.charset = charset;
        // lastModified is transient; after deserializing it is recovered from the charset field
        // marker.
        this.lastModified = System.currentTimeMillis();
    }

//////////////////////////////////////////////////////////////////////////////
//                             Text Document Implementation                 //
//////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the text of the document.
     *
     * @return the text of the document.
     */
    public String getText()
    {
        return this.text;
    }

    /**
     * Gets the text character set. This may be null if the default character
     * set of the locale in which the document is used is appropriate.
     *
     * @return the character set (as a MIME name) or null if unspecified.
     */
    public synchronized String getCharset()
    {
        // Locks so that it never returns the encoded value writeObject puts into charset while
        // writing.
        return this.charset;
    }

    /**
     * Gets the document as a stream of bytes.
     *
     * @return an input stream associated with the document.
     *
     * @exception IOException if an I/O or MIME error occurs.
     */
    public InputStream getInputStream()
        throws IOException
    {
        // Reading charset once into a local keeps the null check and the encoding on the same
        // value.
        String charset = getCharset();
        return new ByteArrayInputStream((charset == null)?
            this.text.getBytes():
            this.text.getBytes(charset));
    }

    /**
     * Gets a reader over the text of the document.
     *
     * @return a Reader associated with this document.
     *
     * @exception IOException if an I/O or MIME error occurs.
     */
    public Reader getReader()
        throws IOException
    {
        // The Reader works on the String directly, so charset has no effect on it.
        return new StringReader(this.text);
    }

    /**
     * Returns the name of this document.
     *
     * @return the name of the document.
     */
    public String getName()
    {
        // The document's name is its full text.
        return getText();
    }

    /**
     * Returns the MIME Content-Type of the document.
     *
     * @return the MIME Content-Type.
     */
    public String getContentType()
    {
        return "text/plain";
    }

    /**
     * Returns the Content-Length of the document.
     *
     * @return The length or -1 if unknown.
     */
    public long getContentLength()
    {
        String charset = getCharset();
        try {
            // The length is in encoded bytes, not characters, e.g. "é" is 2 bytes in UTF-8; the
            // whole text is encoded on every call.
            return ((charset == null)? this.text.getBytes(): this.text.getBytes(charset)).length;
        }
        catch (UnsupportedEncodingException uee) {
            // An unknown charset gives -1 (unknown) instead of an exception.
            return -1;
        }
    }

    /**
     * Returns the Last-Modified date of the document.
     *
     * @return The last modified date.
     */
    public long getLastModified()
    {
        return this.lastModified;
    }

//////////////////////////////////////////////////////////////////////////////
//                                  Java Object                             //
//////////////////////////////////////////////////////////////////////////////

    /**
     * A String representation of this document.
     */
    public String toString()
    {
        // Goes through getCharset so that it takes the lock and never shows the serialization
        // marker.
        return "TextDocument[" + "text=" + text + ",charset=" + getCharset() +
            ",mime=" + getContentType() + ']';
    }

//////////////////////////////////////////////////////////////////////////////
//                                Serialization                             //
//////////////////////////////////////////////////////////////////////////////

    /**
     * Deserializes the current object instance.
     *
     * @param in the objectinput stream;
     */
    private void readObject(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        // The format is "#$%$#<ms>#$%$#<charset>". The marker is 5 characters, so the number spans
        // 5 up to the second marker. For example, "#$%$#1000#$%$#UTF-8" gives 1000 and "UTF-8".
        if (charset != null) {
            if (charset.startsWith("#$%$#")) {
                int i = charset.indexOf("#$%$#", 1);
                if (i != -1) {
                    try {
                        lastModified = Long.parseLong(charset.substring(5, i));
                    }
                    catch (NumberFormatException nfe) {
                        throw new com.cisco.io.IOException("unable to parse last modified date", nfe);
                    }
                    charset = charset.substring(i + 5);
                }
            }
            else if (charset.startsWith("#$0$#")) {
                // This marker form records lastModified for a null charset, and it restores the
                // null.
                int i = charset.indexOf("#$0$#", 1);
                if (i != -1) {
                    try {
                        lastModified = Long.parseLong(charset.substring(5, i));
                    }
                    catch (NumberFormatException nfe) {
                        throw new com.cisco.io.IOException("unable to parse last modified date", nfe);
                    }
                    charset = null;
                }
            }
            else { // Older version without preservation of lastModified
                // Without a marker, the stream came from a writer that did not store lastModified,
                // so the load time is used.
                lastModified = System.currentTimeMillis();
            }
        }
        else { // Older version without preservation of lastModified
            // A null charset after reading also means a writer without the marker, so the load
            // time is used.
            lastModified = System.currentTimeMillis();
        }
    }

    /**
     * Serializes the current object instance.
     *
     * @param out the objectoutput stream;
     */
    private synchronized void writeObject(final ObjectOutputStream out)
        throws IOException
    {
        // The real charset is kept in a local and restored in finally, so the live object never
        // keeps the encoded form, even if writing throws.
        String charset = this.charset;
        try {
            if (charset != null) {
                this.charset = "#$%$#" + lastModified + "#$%$#" + charset; // Add lastModified
            }
            else {
                this.charset = "#$0$#" + lastModified + "#$0$#"; // Add lastModified
            }
            out.defaultWriteObject();
        }
        finally { // Always restore charset
            this.charset = charset;
        }
    }
}
