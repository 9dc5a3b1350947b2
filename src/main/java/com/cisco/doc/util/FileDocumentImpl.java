package com.cisco.doc.util;

import com.cisco.doc.FileDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.net.URLConnection;

/**
 * A reference to a java #Document and an associated #File.
 *
 * <p>Subclasses can provide additional features.</p>
 */
public class FileDocumentImpl
    implements FileDocument,Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 5746419979860408485L;

    /**
     * Tries to determine the content type from the filename extension.
     */
    protected static String guessContentTypeFromName(String fname)
    {
        // Returns null when the extension is not in the JDK's file name map, which leaves
        // contentType null.
        return URLConnection.getFileNameMap().getContentTypeFor(fname);
    }

    /**
     * The document file.
     */
    protected File file = null;

    /**
     * The content type of the file.
     */
    protected String contentType = null;

    /**
     * Not supported; always throws an IllegalStateException.
     */
    protected FileDocumentImpl()
    {
        // Subclasses must call a constructor that takes a file or filename.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a FileDocumentImpl with the given filename
     * and infers the content type from the filename extension.
     */
    public FileDocumentImpl(String filename)
    {
        this(filename, null);
    }

    /**
     * Constructs a FileDocumentImpl with the given filename
     * and infers the content type from the filename extension.
     */
    public FileDocumentImpl(File file)
    {
        this(file, null);
    }

    /**
     * Constructs a FileDocumentImpl with the given filename
     * and content type.
     * If the content type passed in is null,
     * FileDocumentImpl tries to determine the content type from the
     * filename extension.
     */
    public FileDocumentImpl(String filename, String contentType)
    {
        // The file is not checked for existence here; a missing file shows up only when it is
        // read.
        this.file = new File(filename);
        if (contentType != null) {
            this.contentType = contentType;
        }
        else {
            // The type is guessed from the whole filename string as given.
            this.contentType = guessContentTypeFromName(filename);
        }
    }

    /**
     * Constructs a FileDocumentImpl with the given filename
     * and content type.
     * If the content type passed in is null,
     * FileDocumentImpl tries to determine the content type from the
     * filename extension.
     */
    public FileDocumentImpl(File file, String contentType)
    {
        this.file = file;
        if (contentType != null) {
            this.contentType = contentType;
        }
        else {
            // A null file throws NullPointerException here when no content type is supplied.
            this.contentType = guessContentTypeFromName(file.getName());
        }
    }

//////////////////////////////////////////////////////////////////////////////
//                            Document Implementation                       //
//////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the file object.
     * It may be used by some implementations for high performance caching.
     * Implementations that do not use the file system should return
     * <code>null</code>.
     *
     * @return the file, or null
     */
    public File getFile()
    {
        return this.file;
    }

    /**
     * Gets the document as a stream of bytes.
     *
     * @return an input stream associated with the document.
     * @exception FileNotFoundException if the file does not exist.
     * @exception IOException if an I/O or MIME error occurs.
     */
    public InputStream getInputStream()
        throws IOException
    {
        // Each call opens a new stream, which the caller must close; a missing file throws
        // FileNotFoundException.
        return new FileInputStream(this.file);
    }

    /**
     * Gets a reader to retrieve the document data. Returned
     * characters are decoded with the JVM default charset.
     *
     * @return a Reader associated with this document.
     *
     * @exception FileNotFoundException if the file does not exist.
     * @exception IOException if an I/O or MIME error occurs.
     */
    public Reader getReader()
        throws IOException
    {
        // FileReader decodes with the JVM default charset.
        return new FileReader(this.file);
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
     * Returns the name of this document. Not to be confused
     * with the name of the physical file.
     *
     * @return the name of the document as the name of the file,
     *         or <code>null</code> if there's no file.
     */
    public String getName()
    {
        // This is the last path element, not the full path.
        return (this.file != null) ? this.file.getName() : null;
    }

    /**
     * Returns the Content-Length of the document.
     *
     * @return The length or -1 if unknown.
     */
    public long getContentLength()
    {
        // Returns -1 for a missing file, so it can be told apart from an empty file of length 0.
        return (this.file.exists()) ? this.file.length() : -1;
    }

    /**
     * Returns the Last-Modified date of the document.
     *
     * @return The last modified date.
     */
    public long getLastModified()
    {
        // File.lastModified returns 0 if the file does not exist or cannot be read.
        return this.file.lastModified();
    }

//////////////////////////////////////////////////////////////////////////////
//                              Java Object                               //
//////////////////////////////////////////////////////////////////////////////

    /**
     * A String representation of this document.
     */
    public String toString()
    {
        return "FileDocument[file=" + file + ",mime=" + contentType + ']';
    }

}
