/*
 * Turns a named, locale-tagged placeholder into a concrete Document and forwards reads, content
 * type and naming to that result. Each such call goes through resolve0(context, locale): it
 * creates a context from the shared manager when none is set, pushes the locale as an override,
 * asks the subclass for the next document, and keeps calling resolve(context) until the result is
 * no longer Localizable. Subclasses supply getNextDocument, or override
 * resolve0(ApplicationContext) when they need the context. Serialization writes a version number,
 * then name and locale; the context is transient and comes back as null.
 */
package com.cisco.doc;

import com.cisco.app.ApplicationContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.util.Locale;

/**
 * Base resolver document class containing a name and locale pair.  It also
 * implements methods for getting/setting name and locale pair, and basic
 * document-level <code>getContentType</code> methods.
 */
public abstract class AbstractLocalizableDocument extends AbstractDocument
    implements Localizable, Serializable
{
    // private static members

    /**
     * <code>java.io.serialVersionUID</code> field.
     */
    static final long serialVersionUID = 888282828223232323L;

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
     * resolver locale determines how non-unique document objects
     * are resolved.  This <code>Locale</code> object will normally
     * be inconsequential if the document object is uniquely identifiable
     */
    protected Locale locale;

    // protected transient members

    /**
     * application-level configuration reference
     */
    protected transient ApplicationContext context = null;

    // constructors

    /**
     * default constructor locale is initially set to <code>null</code>.
     */
    public AbstractLocalizableDocument()
    {
        locale = null;
    }

    public AbstractLocalizableDocument(String name)
    {
        super(name);
        locale = null;
    }

    public AbstractLocalizableDocument(Locale locale)
    {
        this.locale = locale;
    }

    public AbstractLocalizableDocument(String name, Locale locale)
    {
        super(name);
        this.locale = locale;
    }

    // private methods

    /**
     * Checks for resolvability.
     * @param context object
     * @param locale resolver's locale
     * @return matching <code>Document</code> object (if any)
     * @exception java.io.IOException if a locatable and unique resource
     *                                is unobtainable
     */
    protected final Document resolve0(ApplicationContext context, Locale locale)
        throws IOException
    {
        // A null context is replaced by one from the shared manager, so this throws
        // IllegalStateException if no manager has been set.
        if (context == null) {
            context = getManager().createContext();
        }

        Document p;
        try {
            // The override is pushed only for a non-null locale, and the finally block pops it
            // under the same test, so pushes and pops stay paired even when resolution throws.
            if (locale != null) {
                context.addOverride(locale);
            }

            //
            // resolve until a non localizable document object
            // is returned
            p = resolve0(context);
            // Nested placeholders are resolved one after another under the same context, which
            // still carries this locale override, until a plain document comes out.
            while (p instanceof Localizable) {
                p = ((Localizable)p).resolve(context);
            }
        } finally {
            if (locale != null) {
                context.removeOverride();
            }
        }

        // A null result becomes an IOException, so callers such as getReader never dereference
        // null.
        if (p == null) {
            throw new IOException("unable to resolve document; resolved to null");
        }
        return p;
    }

    protected abstract Document getNextDocument()
        throws IOException;

    /**
     * Default step; ConcatenatedDocument overrides it to resolve each of its entries with the
     * context.
     */
    protected Document resolve0(ApplicationContext context)
        throws IOException
    {
        return getNextDocument();
    }

    // public methods

    public final Document resolve()
        throws IOException
    {
        return resolve0(context, locale);
    }

    /**
     * The given locale applies to this call only; the stored locale is not changed.
     */
    public final Document resolve(Locale locale)
        throws IOException
    {
        return resolve0(context, locale);
    }

    public final Document resolve(ApplicationContext context)
        throws IOException
    {
        // The given context is used with the stored locale; the stored context is not changed.
        return resolve0(context, locale);
    }

    public String getName()
    {
        if (name != null) {
            return name;
        }

        // Without an explicit name, the name comes from the resolved document, and a failed
        // resolution yields null instead of an exception.
        try {
            Document p = resolve0(context, locale);
            if (p instanceof AbstractDocument) {
                return ((AbstractDocument)p).getName();
            }
            // A FileDocument contributes its file's base name, or null if it has no file.
            if (p instanceof FileDocument) {
                File f = ((FileDocument)p).getFile();
                return (f != null) ? f.getName() : null;
            }
        } catch (IOException e) {
            // ignore
        }
        return null;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setContext(ApplicationContext context)
    {
        this.context = context;
    }

    public Reader getReader()
        throws IOException
    {
        // Every call resolves again, so a subclass whose choice depends on time can give different
        // content on successive calls.
        Document p = resolve0(context, locale);
        return p.getReader();
    }

    public InputStream getInputStream()
        throws IOException
    {
        Document p = resolve0(context, locale);
        return p.getInputStream();
    }

    public String getContentType()
    {
        try {
            // A failed resolution gives a null content type.
            return resolve0(context, locale).getContentType();
        } catch (IOException e) {
            // ignore
        }
        return null;
    }

    public boolean equals(Object object)
    {
        if (this == object) {
            return true;
        }
        // Identity is name plus locale only; the context and the resolved content are not
        // compared.
        if (object instanceof AbstractLocalizableDocument) {
            AbstractLocalizableDocument ald = (AbstractLocalizableDocument)object;

            // do strings first since its cheaper to compare
            return ((name == null) ? (ald.name == null) : (name.equals(ald.name))) &&
                   ((locale == null) ? (ald.locale == null) : (locale.equals(ald.locale)));
        }
        return false;
    }

    public int hashCode()
    {
        final Locale locale = this.locale;
        final String name = this.name;

        // XOR of the name and locale hashes, 0 when both are null; this matches equals, which uses
        // the same two fields.
        int h = 0;
        if (name != null) {
            h ^= name.hashCode();
        }
        if (locale != null) {
            h ^= locale.hashCode();
        }
        return h;
    }

    // serialization methods

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        // Any version other than CURRENT_VERSION is rejected with an IOException.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // The version is written before the fields so readObject can reject other formats.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The name field lives in AbstractDocument, which is not Serializable, so it is written
        // and read here by hand.
        name = (String)in.readObject();
        locale = (Locale)in.readObject();
        // The context is transient, so resolution after deserialization falls back to a new
        // context from the manager.
        context = null;
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(name);
        out.writeObject(locale);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
