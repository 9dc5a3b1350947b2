package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * User grammar.
 *
 * <p>
 * User grammar is a named grammar whose name must not be <code>null</code>. It may be internationalized by specifying
 * a locale.
 * 
 */
public final class UserGrammar extends NameGrammar {

    /**
     * Streams carry this value, and a class with a different value rejects them with
     * InvalidClassException. Keep it fixed while the serialized form stays compatible.
     */
    static final long serialVersionUID = -6428193775231373594L;

    /**
     * Version identifier for serialization.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Determine current version identifier.
     *
     * @return current version identifier
     */
    private static int getVersionID() {
        // This is written before any data and compared on read. Any other value makes readObject
        // throw.
        return CURRENT_VERSION;
    }

    /*
     * Construct.
     */

    /**
     * Construct.
     */
    private UserGrammar() {
    }

    /**
     * Construct grammar with specified name and <code>null</code> locale.
     *
     * @param name user grammar name
     * @throws NullPointerException if name is <code>null</code>
     */
    public UserGrammar(String name)
    {
        // Delegating keeps the null-name check in a single constructor.
        this(name, null);
    }

    /**
     * Construct grammar with specified name and locale.
     *
     * @param name   user grammar name
     * @param locale user grammar locale
     * @throws NullPointerException if name is <code>null</code>
     */
    public UserGrammar(String name, Locale locale)
    {
        // Java requires the super call first, so the superclass receives a null name before this
        // check can throw.
        super(name, locale);
        if (name == null)
            throw new NullPointerException("invalid null user grammar name");
    }

    /**
     * Set name.
     *
     * @param name new name
     *
     * @throws NullPointerException if name is null
     */
    @Override
    public void setName(String name)
    {
        // Checking before the super call leaves the existing name untouched when null is rejected.
        if (name == null)
            throw new NullPointerException("invalid null user grammar name");
        super.setName(name);
    }

    /**
     * Reads this object during serialization process. Determines type of object, reads object with appropriate reader
     * for version, or throws exception if version not supported.
     *
     * @param in input stream
     *
     * @throws IOException            if there is an I/O error
     * @throws ClassNotFoundException if class cannot be found
     * @serialData determines version and type of object
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Only this class's version marker is read here, and the name is restored by the
        // superclass's serialization. Nothing on this path re-checks the name for null.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes this object during serialization process. Writes identifier for version and object.
     *
     * @param out output stream
     *
     * @throws IOException           if there is an I/O error
     * @serialData writes identifier for version and object
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // This class has no fields of its own, so only the version int is written.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads this object during serialization process for current version. Assumes that version is current.
     *
     * @param in input stream
     *
     * @throws IOException            if there is an I/O error
     * @throws ClassNotFoundException if class cannot be found
     * @serialData reads this object for current version
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
    }

    /**
     * Writes this object during serialization process for current version. Assumes that version is current.
     *
     * @param out output stream
     *
     * @throws IOException if there is an I/O error
     * @serialData writes this object for current version
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
    }

    /**
     * Reads this object during serialization process for version other than current. Throws exception as the version
     * is not supported.
     *
     * @param version version
     * @param in      input stream
     *
     * @throws IOException            if there is an I/O error or the version is not supported
     * @throws ClassNotFoundException if class cannot be found
     * @serialData reads this object for version other than current
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // Any version other than the current one aborts deserialization of the whole object.
        throw new IOException("unsupported version format: " + version);
    }

}
