package com.cisco.doc;

import com.cisco.app.ApplicationContext;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A <code>ConcatenatedDocument</code> (i.e., <code>List</code>) is a list of documents
 * played sequentially. The documents within the list may, in turn, be nested 
 * <code>ConcatenatedDocument</code> objects. Maintaining the document list is
 * performed using methods similar to <code>java.util.List</code>.
 * Each of the nested <code>ConcatenatedDocument</code> objects behaves similar
 * to it's parent when invoking methods such as <code>getContentType</code>,
 * <code>getContentLength</code>, and <code>getLastModified</code>,
 * however, the result of <code>getName</code> returns the name of the
 * first object that is <code>AbstractDocument</code> or <code>FileDocument</code>,
 * recursively.
 */
public class ConcatenatedDocument extends AbstractLocalizableDocument
{
    // private static members

    /**
     * <code>java.io.serialVersionUID</code> field.
     */
    static final long serialVersionUID = +144632637232222222L;

    /**
     * <code>java.io.objectVersionID</code> value.
     */
    private static final int CURRENT_VERSION = 1;

    // private static methods

    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    // protected members

    /**
     * <code>List</code> of <code>Document</code> objects.
     */
    protected List documents = new ArrayList(5);

    // constructors

    /**
     * Default constructor creates an empty <code>ConcatenatedDocument</code>.
     */
    public ConcatenatedDocument()
    {
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * list of <code>Document</code> objects.
     * @param documents <code>Document</code> objects to be concatenated
     */
    public ConcatenatedDocument(Document[] documents)
    {
        // All delegating constructors end in the three-argument form, which copies the array into
        // the list and keeps null elements as they are.
        this(documents, null, null);
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * list of <code>Document</code> objects.
     * @param document1 first <code>Document</code> object to be concatenated
     * @param document2 second <code>Document</code> object to be concatenated
     */
    public ConcatenatedDocument(Document document1, Document document2)
    {
        this(new Document[] { document1, document2 }, null, null);
    }

    public ConcatenatedDocument(String name)
    {
        super(name);
    }

    public ConcatenatedDocument(Document[] documents, String name)
    {
        this(documents, name, null);
    }

    public ConcatenatedDocument(Document document1, Document document2, String name)
    {
        this(new Document[] { document1, document2 }, name, null);
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * locale.
     * @param locale locale of the current resolution
     */
    public ConcatenatedDocument(Locale locale)
    {
        super(locale);
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * list and locale of <code>Document</code> objects.
     * @param documents <code>Document</code> objects to be concatenated
     * @param locale locale of the current resolution
     */
    public ConcatenatedDocument(Document[] documents, Locale locale)
    {
        this(documents, null, locale);
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * list and locale of <code>Document</code> objects.
     * @param document1 first <code>Document</code> object to be concatenated
     * @param document2 second <code>Document</code> object to be concatenated
     * @param locale locale of the current resolution
     */
    public ConcatenatedDocument(Document document1, Document document2, Locale locale)
    {
        this(new Document[] { document1, document2 }, null, locale);
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * name and locale.
     * @param name resolver document name
     * @param locale locale of the current resolution
     */
    public ConcatenatedDocument(String name, Locale locale)
    {
        super(name, locale);
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * list and locale of <code>Document</code> objects.
     * @param documents <code>Document</code> objects to be concatenated
     * @param name resolver document name
     * @param locale locale of the current resolution
     */
    public ConcatenatedDocument(Document[] documents, String name, Locale locale)
    {
        // The superclass stores name and locale first, then set fills the list; a null array
        // throws NullPointerException.
        super(name, locale);
        set(documents);
    }

    /**
     * Constructor creates <code>ConcatenatedDocument</code> with specific
     * list and locale of <code>Document</code> objects.
     * @param document1 first <code>Document</code> object to be concatenated
     * @param document2 second <code>Document</code> object to be concatenated
     * @param name resolver document name
     * @param locale locale of the current resolution
     */
    public ConcatenatedDocument(Document document1, Document document2, String name, Locale locale)
    {
        this(new Document[] { document1, document2 }, name, locale);
    }

    // private and protected methods

    protected Document getNextDocument()
        throws IOException
    {
        return this;
    }

    protected Document resolve0(ApplicationContext context)
        throws IOException
    {
        // An empty list resolves to EmptyDocument.document instead of null, so the caller's null
        // check does not throw.
        if (documents.isEmpty()) {
            return EmptyDocument.document;
        }
        // A single element is returned unwrapped, and the caller keeps resolving it while it is
        // Localizable. A lone null element ends in an IOException.
        if (documents.size() == 1) {
            return (Document)documents.get(0);
        }
        //
        // resolve all objects in the <code>ConcatenatedDocument</code> object
        Document[] objects = get();
        for (int i = 0; i < objects.length; i++) {
            Document object = objects[i];
            while (object instanceof Localizable) {
                object = ((Localizable)object).resolve(context);
            }
            objects[i] = object;
        }
        //
        // return unmodifiable document
        return new ResolvedConcatenatedDocument(getName(), objects);
    }

    // public document methods

    public String getName()
    {
        // Without an explicit name, the first non-null name among AbstractDocument or FileDocument
        // elements is used, in list order. Nested ConcatenatedDocument elements search their own
        // lists the same way.
        String name = this.name;
        if (name != null) {
            return name;
        }

        Iterator i = documents.iterator();
        while (i.hasNext()) {
            Document p = (Document)i.next();
            if (p instanceof AbstractDocument) {
                name = ((AbstractDocument)p).getName();
            }
            else if (p instanceof FileDocument) {
                File f = ((FileDocument)p).getFile();
                name = (f != null) ? f.getName() : null;
            }

            if (name != null) {
                break;
            }
        }
        return name;
    }

    public String getContentType()
    {
        // The first element with a non-null content type decides. Null elements are skipped, and
        // an empty list gives null.
        Iterator i = documents.iterator();
        while (i.hasNext()) {
            Document p = (Document)i.next();
            if (p != null) {
                String mime = p.getContentType();
                if (mime != null) {
                    return mime;
                }
            }
        }
        return null;
    }
    
    public long getContentLength()
    {
        // Lengths add up, and one unknown length makes the whole unknown: 100 and 250 give 350,
        // while 100 and -1 give -1. Null elements count as 0.
        long length = 0L;
        Iterator i = documents.iterator();
        while (i.hasNext()) {
            Document p = (Document)i.next();
            if (p != null) {
                long l = p.getContentLength();
                if (l == -1L) {
                    return -1L;
                }
                length += l;
            }
        }
        return length;
    }

    public long getLastModified()
    {
        // Any element reporting 0 makes the whole result 0; otherwise the latest time wins, so 500
        // and 900 give 900. An empty list, or one holding only null elements, returns 1 rather
        // than 0.
        long lastModified = 1L;

        Iterator i = documents.iterator();
        while (i.hasNext()) {
            Document p = (Document)i.next();
            if (p != null) {
                long lm = p.getLastModified();
                if (lm == 0L) {
                    return 0L;
                }
                if (lm > lastModified) {
                    lastModified = lm;
                }
            }
        }
        return lastModified;
    }

    public void add(Document document)
    {
        documents.add(document);
    }

    public void set(int index, Document document)
    {
        documents.set(index, document);
    }

    /**
     * The list is cleared before the array is read, so a null array throws NullPointerException
     * after the old contents are already gone.
     */
    public void set(Document[] documents)
    {
        this.documents.clear();
        for (int i = 0; i < documents.length; i++) {
            this.documents.add(documents[i]);
        }
    }

    public void clear()
    {
        documents.clear();
    }

    public int size()
    {
        return documents.size();
    }

    public boolean isEmpty()
    {
        return documents.isEmpty();
    }

    /**
     * Returns a fresh array, so changing it does not change this list, though the elements
     * themselves are shared.
     */
    public Document[] get()
    {
        Document[] p = new Document[documents.size()];
        return (Document[])documents.toArray(p);
    }

    public Document get(int index)
    {
        return (Document)documents.get(index);
    }

    public void remove(int index)
    {
        documents.remove(index);
    }

    public boolean equals(Object object)
    {
        if (this == object) {
            return true;
        }
        // Equal objects need matching name and locale from the superclass and equal lists, element
        // by element in order.
        if (object instanceof ConcatenatedDocument && super.equals(object)) {
            return documents.equals(((ConcatenatedDocument)object).documents);
        }
        return false;
    }

    public int hashCode()
    {
        return super.hashCode() ^ documents.hashCode();
    }

    public String toString()
    {
        // An empty list prints like EmptyDocument.document. Otherwise elements are joined by
        // single spaces, and a null element prints as null.
        if (documents.isEmpty()) {
            return EmptyDocument.document.toString();
        }
        StringBuffer buf = new StringBuffer();
        Iterator i = documents.iterator();
        if (i.hasNext()) {
            buf.append(i.next());
        }
        while (i.hasNext()) {
            buf.append(' ').append(i.next());
        }
        return buf.toString();
    }
    
    // private "serialization" methods

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * The superclass writes its own version, name and locale first; this class then adds its own
     * version and the list.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        documents = (List)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(documents);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
