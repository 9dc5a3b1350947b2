package com.cisco.grammar;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A Grammar Specification Language (GSL) grammar element in a file.
 *
 * <P>GSLFILE [implements {@link java.io.Serializable
 * java.io.Serializable}] is used to define a GSL grammar in a file.
 *
 * @see com.cisco.grammar.GSLGrammar
 * @see com.cisco.grammar.GSLTextGrammar
 * @see java.io.Serializable
 */
public final class GSLFileGrammar
        extends GSLGrammar {

    /** Serial version UID. @serial */
    static final long serialVersionUID = 1739353190198359682L;

    /** Current class version format. */
    private static final int CURRENT_VERSION = 1;

    // serialization overrides /////////////////////////////////////////////////

    /**
     * Returns the expected (current) stream version format.
     *
     * @return  the expected version format
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    // variables ///////////////////////////////////////////////////////////////

    /** GSL file. */
    private File file;

    // constructors ////////////////////////////////////////////////////////////

    /** Constructs an illegal GSL file grammar. */
    GSLFileGrammar() {
        // Construction without a file always fails here. This keeps the non-null file that equals
        // and hashCode depend on.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a GSL file grammar from file.
     * This function is the same as calling:
     * <PRE>
     * this(slot,file,(Locale)null);
     * </PRE>
     *
     * @param slot the slot value if we want to have the result saved
     * @param file  the GSL file
     */
    public GSLFileGrammar(String slot, File file) {
        this(slot, file, (Locale)null);
    }

    /**
     * Constructs a GSL file grammar from file with IETF language tag.
     *
     * @param slot the slot value if we want to have the result saved
     * @param file  the GSL file
     * @param locale IETF language tag used for grammar
     */
    public GSLFileGrammar(String slot, File file, Locale locale) {
        super(slot, locale);

        // check if file is valid
        if (file == null) {
            // The superclass constructor checks the slot first, so a null slot fails before a null
            // file.
            throw new NullPointerException("invalid null file");
        }

        // store file
        this.file = file;
    }

    // GSLGrammar methods //////////////////////////////////////////////////////

    /**
     * Returns the GSL grammar string as produced by the grammar manager.
     *
     * @return the GSL grammar string
     *
     * @see com.cisco.grammar.GSLGrammar#toGSL
     */
    public String toGSL()
    throws GrammarException {
        // This class holds only the File. Reading and converting it is left to the grammar
        // manager, and any GrammarException comes from there.
        return Grammar.getManager().toGSL(this);
    }

    // setters /////////////////////////////////////////////////////////////////

    /**
     * Sets the GSL file.
     *
     * @param file GSL file
     *
     * @throws  NullPointerException if file is null
     */
    public void setFile(File file) {

        // check if file is valid
        if (file == null) {
            throw new NullPointerException("invalid null file");
        }

        // set file
        this.file = file;

    }

    // getters /////////////////////////////////////////////////////////////////

    /**
     * Returns the GSL file.
     *
     * @return the GSL file
     */
    public File getFile() {
        return file;
    }

    // Object //////////////////////////////////////////////////////////////////

    /**
     * Compares this object against the specified object. The result is
     * <code>true</code> if and only if the argument is not
     * <code>null</code> and is a <code>GSLFileGrammar</code> object with
     * the same file.
     *
     * @param object the object to compare this object against
     *
     * @return <code>true</code> if the objects are the same;
     * <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        if (!(object instanceof GSLFileGrammar && super.equals(object))) {
            return false;
        }
        // File.equals compares abstract pathnames, not file contents. Two different paths to the
        // same file are unequal, and the same path stays equal even if the file changes.
        return file.equals(((GSLFileGrammar)object).file);
    }

    /**
     * Returns a hashcode for this object.
     *
     * @return a hash code value for this object.
     */
    public int hashCode() {
        int sh = super.hashCode();
        // Uses the same fields as equals, so equal objects give the same XOR.
        return sh ^ file.hashCode();
    }

    /**
     * Returns a string representation of this object in a format that is
     * independent from the object version. This method is primarily used for
     * debugging purposes.
     *
     * @return string representation of this object.
     */
    public String toString() {
        return "GSL[slot="+getSlot()+",file="+file+"]";
    }

    // Serializable methods ////////////////////////////////////////////////////

    /**
     * Override for the default deserialization method. Creates the
     * object and verifies that the stream version format is the same
     * as the current format.
     *
     * @param in the input stream
     *
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if a class was not found
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // read version format
        int v = in.readInt();

        // verifies version format is the same as current
        if (v == getVersionID()) {
            // This layer's version int follows the superclass data. Only the path is stored, never
            // the file contents.
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }

    }

    /**
     * Override for the default serialization method. Writes a version
     * format followed by the class object.
     * <P>
     * Older version formats should be handled by the
     * {@link #readObjectIncompatibleVersion
     * readObjectIncompatibleVersion(int,ObjectInputStream)} method.
     *
     * @param out the output stream
     *
     * @throws IOException if an I/O error occurs
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {

        // write current version format
        out.writeInt(getVersionID());

        // write object
        writeObjectCurrentVersion(out);

    }

    /**
     * Reads object data with the current version format.
     *
     * @param in the input stream
     *
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if a class was not found
     *
     * @see #writeObjectCurrentVersion
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // read file
        file     = (File)in.readObject();

    }

    /**
     * Writes object data with the current version format.
     *
     * @param out the output stream
     *
     * @throws IOException if an I/O error occurs
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

        // write file
        out.writeObject(file);

    }

    /**
     * Reads object data with old incompatible format versions.
     *
     * @param version the version identifier
     * @param in the input stream
     *
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if a class was not found
     *
     * @see #writeObjectCurrentVersion
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

} // class GSLFileGrammar
