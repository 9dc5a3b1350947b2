package com.cisco.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A user-related document (e.g. the username of the calling number, the
 * user's first or last name, a value of a user's profile field, etc.).
 */
public abstract class UserDocument
    extends NameDocument
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = -8524378921000011129L;

    /**
     * Returns the serial version ID of this class.
     *
     * @return serial version ID.
     */
    private static int getVersionID() {
        // readObject rejects any other value with an IOException, so this must match what
        // writeObject writes.
        return 1;
    }

    /**
     * The current serial version ID.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Factory method for the UserDocument.
     *
     * @param name of the document.
     * @return a UserDocument.
     */
    public static UserDocument create(final String name)
    {
        // All factories go through the document manager; arguments that are not given are passed
        // as null.
        return getManager().createUserDocument(name, null, null);
    }

    /**
     * Factory method for the UserDocument.
     *
     * @param name of the document.
     * @param contentType of the document.
     * @return a UserDocument.
     */
    public static UserDocument create(final String name, final String contentType)
    {
        return getManager().createUserDocument(name, contentType, null);
    }

    /**
     * Factory method for the UserDocument.
     *
     * @param name of the document.
     * @param locale of the document.
     * @return a UserDocument.
     */
    public static UserDocument create(final String name, final Locale locale)
    {
        return getManager().createUserDocument(name, null, locale);
    }

    /**
     * Factory method for the UserDocument.
     *
     * @param name of the document.
     * @param contentType of the document.
     * @param locale of the document.
     * @return a UserDocument.
     */
    public static UserDocument create(final String name, final String contentType,
        final Locale locale)
    {
        return getManager().createUserDocument(name, contentType, locale);
    }

    /**
     * Constructs a UserDocument without a name, contentType and locale.
     *
     * <p><i>This constructor should only be used by DocumentManager
     * implementations to pre-create configurable documents.</i></p>
     */
    protected UserDocument()
    {
        super();
    }

    /**
     * Constructs a UserDocument.
     *
     * <p><i>This constructor should only be used by DocumentManager
     * implementations.</i></p>
     *
     * @param name name of the value (e.g. "Phone Number").
     * @param contentType the MIME content-type of the document.
     * @param locale the locale of the document.
     */
    protected UserDocument(final String name, final String contentType,
        final Locale locale, final DocumentManager manager)
    {
        super(name, contentType, locale, manager);
    }

//////////////////////////////////////////////////////////////////////////////
//                                  java.lang.Object
//////////////////////////////////////////////////////////////////////////////

    /**
     * Override Object.equals().
     *
     * @param object the object to compare.
     *
     * @return True if the two objects are deeply equal.
     */
    public boolean equals(final Object object)
    {
        // The type check keeps other NameDocument kinds from being equal to this one; hashCode is
        // inherited, so it must stay consistent with the superclass equality.
        return (object instanceof UserDocument && super.equals(object));
    }

    /**
     * Returns a unique string representation for this document.
     */
    public String toString()
    {
        // name and contentType are inherited fields; the locale is not shown.
        return "UserDocument[" + "name=" + name + ",mime=" + contentType + ']';
    }

//////////////////////////////////////////////////////////////////////////////
//                              Serialization                               //
//////////////////////////////////////////////////////////////////////////////

    /**
     * Serialization and deserialization code.
     */
    private void readObject(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Reads the version int before anything else, in the same order writeObject writes it.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Serialization and deserialization code.
     */
    private void writeObject(final ObjectOutputStream out)
        throws IOException
    {
        // Only the version marker is written; the fields belong to the superclass.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Serialization and deserialization code.
     */
    private void readObjectCurrentVersion(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
    }

    /**
     * Serialization and deserialization code.
     */
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
    }

    /**
     * Serialization and deserialization code.
     */
    private void readObjectIncompatibleVersion(int version,final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
