package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.TextDocument;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;

/**
 * A in-memory cached representation of a document with
 * the content type and/or name.
 */
public class CachedDocument
    extends AbstractDocument
    implements Document, Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 1758622865374432097L;

    /**
     * The document name.
     */
    private String name = null;

    /**
     * The document Content-Type header value.
     */
    private final String contentType;

    /**
     * The last modified date of the document.
     */
    private transient long lastModified;

    /**
     * The document output data.
     */
    private final byte[] buf;

    /**
     * The toString() cache.
     */
    private String toString;

    /**
     * Constructs a CachedDocument with the specified name.
     *
     * @param doc The document to be cached.
     * @param size the maximum size of the cache (bytes).
     */
    public CachedDocument(final Document doc, int size)
        throws IOException
    {
        this(doc, size, null);
    }

    /**
     * Constructs a CachedDocument with the specified name.
     *
     * @param doc The document to be cached.
     * @param size the maximum size of the cache (bytes).
     * @param name name to assign the document that represents the content
     * or null to inherit the name from {@code doc}.
     */
    public CachedDocument(final Document doc, int size, String name)
        throws IOException
    {
        // If document is already cached, no need to re-cache
        if (doc instanceof CachedDocument) {
            // The existing array is shared rather than copied, and size is not applied on this
            // path or on the TextDocument path.
            buf = ((CachedDocument)doc).buf; // Immutable
        }
        // Directly access text object if TextDocument
        else if (doc instanceof TextDocument) {
            String charset = ((TextDocument)doc).getCharset();
            if (charset == null) {
               buf = ((TextDocument)doc).getText().getBytes(); // Encode with platform default charset
            }
            else {
                // An unknown charset name throws UnsupportedEncodingException, which escapes the
                // constructor as an IOException.
                buf = ((TextDocument)doc).getText().getBytes(charset);
            }
        }
        // Buffer document
        else {
            InputStream in = doc.getInputStream();
            // Streams that are already buffered or in memory are not wrapped again.
            if (!(in instanceof BufferedInputStream) &&
                !(in instanceof ByteArrayInputStream)) {
                in = new BufferedInputStream(in);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int pos = 0, len, nbyteRead;
            byte[] buf = new byte[1024];
            try {
                // A positive size caps the cached bytes; zero or negative reads to end of stream.
                // With size 1500: the first read keeps 1024, the second keeps 476, and one more
                // chunk is read before the loop stops.
                if (size > 0) {
                    while ((nbyteRead = in.read(buf)) != -1 && pos < size) {
                        len = (nbyteRead + pos > size) ? (size - pos) : nbyteRead;
                        baos.write(buf, 0, len);
                        pos += len;
                    }
                }
                else {
                    while ((len = in.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                        pos += len;
                    }
                }
            }
            finally {
                in.close();
            }
            // this.buf is needed here because the local 1024-byte buf shadows the field.
            this.buf = baos.toByteArray();
        }
        // Save document header values
        this.contentType = doc.getContentType();
        this.lastModified = doc.getLastModified();
        // A last-modified of 0 is taken as unknown and replaced by the caching time.
        if (lastModified == 0) {
            lastModified = System.currentTimeMillis();
        }
        // An explicit name wins. Otherwise the name comes from AbstractDocument, then from the
        // FileDocument's file. Any other document leaves the name null.
        if (name == null && (doc instanceof AbstractDocument)) {
            this.name = ((AbstractDocument)doc).getName();
        }
        else if (name == null && (doc instanceof FileDocument)) {
            this.name = ((FileDocument)doc).getFile().getName();
        }
        else {
            this.name = name;
        }
        // Save toString() cache
        this.toString = doc.toString();
    }

    /**
     * Constructs a CachedDocument from an input stream.
     *
     * @param in the input stream to be cached.
     * @param size the maximum size of the cache (bytes).
     */
    public CachedDocument(final InputStream in, int size)
        throws IOException
    {
        this(in, size, "application/octet-stream", null);
    }

    /**
     * Constructs a CachedDocument from an input stream.
     *
     * @param in the input stream to be cached.
     * @param size the maximum size of the cache (bytes).
     * @param contentType of data contained in input stream.
     */
    public CachedDocument(final InputStream in, int size, String contentType)
        throws IOException
    {
        this(in, size, contentType, null);
    }

    /**
     * Constructs a CachedDocument from an input stream.
     *
     * @param in the input stream to be cached.
     * @param size the maximum size of the cache (bytes).
     * @param contentType of data contained in input stream.
     * @param name name to assign the document.
     */
    public CachedDocument(final InputStream in, int size, String contentType, String name)
        throws IOException
    {
        InputStream is = in;
        if (!(is instanceof BufferedInputStream) &&
            !(is instanceof ByteArrayInputStream)) {
            is = new BufferedInputStream(is);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int pos = 0, len, nbyteRead;
        byte[] buf = new byte[1024];

        // A positive size caps the stored bytes, and one extra chunk may be read past the cap;
        // zero or negative reads everything.
        if (size > 0) {
            while ((nbyteRead = is.read(buf)) != -1 && pos < size) {
                len = (nbyteRead + pos > size) ? (size - pos) : nbyteRead;
                baos.write(buf, 0, len);
                pos += len;
            }
        }
        else {
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
                pos += len;
            }
        }

        this.buf = baos.toByteArray();
        this.contentType = contentType;
        lastModified = System.currentTimeMillis();

        // Save toString() cache
        this.name = name;
        this.toString = ("name=" + name + ",mime=" + contentType);
    }

    /**
     * Constructs a CachedDocument from a byte buffer.
     *
     * @param buf the byte buffer to be cached.
     * @param size the maximum size of the cache (bytes).
     */
    public CachedDocument(final byte[] buf, int size)
    {
        // size is not used; the whole array is kept.
        this(buf, "application/octet-stream", null);
    }

    /**
     * Constructs a CachedDocument from a byte buffer.
     *
     * @param buf the byte buffer to be cached.
     * @param contentType of data contained in byte buffer.
     */
    public CachedDocument(final byte[] buf, String contentType)
    {
        this(buf, contentType, null);
    }

    /**
     * Constructs a CachedDocument from a byte buffer.
     *
     * @param buf the byte buffer to be cached.
     * @param contentType of data contained in input stream.
     * @param name name to assign the document.
     */
    public CachedDocument(final byte[] buf, String contentType, String name)
    {
        // The caller's array is kept by reference, so later changes to it show in this document.
        this.buf = buf;
        this.contentType = contentType;
        lastModified = System.currentTimeMillis();

        // Save toString() cache
        this.name = name;
        this.toString = ("name=" + name + ",mime=" + contentType);
    }

//////////////////////////////////////////////////////////////////////////////
//                            Document Implementation                       //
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
        return name;
    }

    /**
     * Returns the document size (required).
     *
     * @return Total size of data available or 0 if unknown.
     */
    public int size()
    {
        return buf.length;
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
        return new ByteArrayInputStream(buf);
    }

    /**
     * Gets a reader to retrieve the document data. Returned
     * characters are decoded with the JVM default charset.
     *
     * @return a Reader associated with this document.
     *
     * @exception IOException if an I/O or MIME error occurs.
     */
    public Reader getReader()
        throws IOException
    {
        // Bytes are decoded with the JVM default charset, whatever the content type says.
        return new InputStreamReader(getInputStream());
    }

    /**
     * Returns the byte array content of the document.
     * This array may be used by some implementations for high
     * performance caching.
     *
     * @return a byte array containing the content of the
     *         document or {@code null} if unavailable.
     */
    public byte[] getBuffer()
    {
        // Just return buffer since it is immutable
        return buf;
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
     * @return The length of the cached data.
     */
    public long getContentLength()
    {
        return buf.length;
    }

    /**
     * Returns the Last-Modified date of the document.
     *
     * @return The last modified date.
     */
    public long getLastModified()
    {
        return lastModified;
    }

//////////////////////////////////////////////////////////////////////////////
//                                  Java Object                             //
//////////////////////////////////////////////////////////////////////////////

    /**
     * A String representation of this document.
     */
    public String toString()
    {
        // Locks so that it never sees the encoded value writeObject puts into the toString field
        // while writing.
        synchronized (this) {
            return "CachedDocument[" + toString + "]";
        }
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
        // lastModified is transient, so after default reading it is recovered from the marker
        // writeObject put in toString.
        in.defaultReadObject();

        if (toString != null) {
            // The format is "#$%$#<ms>#$%$#<text>". The marker is 5 characters, so the number
            // spans 5 up to the second marker. For example, "#$%$#1000#$%$#name=a" gives
            // lastModified 1000 and toString "name=a".
            if (toString.startsWith("#$%$#")) {
                int i = toString.indexOf("#$%$#", 1);
                if (i != -1) {
                    try {
                        lastModified = Long.parseLong(toString.substring(5, i));
                    }
                    catch (NumberFormatException nfe) {
                        throw new com.cisco.io.IOException("unable to parse last modified date",nfe);
                    }
                    toString = toString.substring(i + 5);
                }
            }
            else if (toString.startsWith("#$0$#")) {
                // This marker form records lastModified for an object whose toString was null, and
                // it restores the null.
                int i = toString.indexOf("#$0$#", 1);
                if (i != -1) {
                    try {
                        lastModified = Long.parseLong(toString.substring(5, i));
                    }
                    catch (NumberFormatException nfe) {
                        throw new com.cisco.io.IOException("unable to parse last modified date",nfe);
                    }
                    toString = null;
                }
            }
            else { // Older version without preservation of lastModified
                // Without a marker, the stream came from a writer that did not store lastModified,
                // so the load time is used.
                lastModified = System.currentTimeMillis();
            }
        }
        else { // Older version without preservation of toString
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
        // The real value is kept in a local and restored in finally, so the live object never
        // keeps the encoded form, even if writing throws.
        String toString = this.toString;
        try {
            if (toString != null) {
                this.toString = "#$%$#" + lastModified + "#$%$#" + toString; // Add lastModified
            }
            else {
                this.toString = "#$0$#" + lastModified + "#$0$#"; // Add lastModified
            }
            out.defaultWriteObject();
        }
        finally { // Always restore toString
            this.toString = toString;
        }
    }
}
