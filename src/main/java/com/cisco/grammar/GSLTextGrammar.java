package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A GSL grammar element in a string set.
 *
 * <P>GSLTEXT [implements {@link java.io.Serializable
 * java.io.Serializable}] is used to define a GSL grammar in a string set.
 *
 * @see com.cisco.grammar.GSLGrammar
 * @see com.cisco.grammar.GSLFileGrammar
 * @see java.io.Serializable
 */
public final class GSLTextGrammar
        extends GSLGrammar {

    /** Serial version UID. @serial */
    static final long serialVersionUID = -6087252486928813533L;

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

    /** GSL text grammar. */
    private String text;

    // constructors ////////////////////////////////////////////////////////////

    /** Constructs an illegal GSL text grammar. */
    GSLTextGrammar() {
        // Construction without text always fails here. This keeps the non-null text that equals
        // and hashCode rely on.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a GSL text grammar from text.
     * This function is the same as calling:
     * <PRE>
     * this(slot,text,(Locale)null)
     * </PRE>
     *
     * @param slot the slot value if we want to have the result saved
     * @param text the GSL text representation
     *
     * @throws  NullPointerException if text is null
     */
    public GSLTextGrammar(String slot, String text) {
        this(slot, text, (Locale)null);
    }

    /**
     * Constructs a GSL text grammar from text with IETF language tag.
     *
     * @param slot the slot value if we want to have the result saved
     * @param text the GSL text representation
     * @param locale IETF language tag used for grammar
     *
     * @throws  NullPointerException if text is null
     */
    public GSLTextGrammar(String slot, String text, Locale locale) {
        super(slot, locale);

        // check if text is valid
        if (text == null) {
            // The superclass constructor checks the slot first, so a null slot fails before a null
            // text.
            throw new NullPointerException("invalid null text");
        }

        // store text
        this.text = text;
    }

    // GSLGrammar methods //////////////////////////////////////////////////////

    /**
     * Returns the GSL grammar string. The stored text is returned as is.
     *
     * @return the GSL grammar string
     *
     * @see com.cisco.grammar.GSLGrammar#toGSL
     */
    public String toGSL()
    throws GrammarException {
        // Returned as stored, with no parsing or validation, so this method never actually throws
        // GrammarException.
        return text;
    }

    // setters /////////////////////////////////////////////////////////////////

    /**
     * Sets the GSL text representation.
     *
     * @param text GSL text representation
     *
     * @throws  NullPointerException if text is null
     */
    public void setText(String text) {

        // check if text is valid
        if (text == null) {
            throw new NullPointerException("invalid null text");
        }

        // set text
        this.text = text;

    }

    // getters /////////////////////////////////////////////////////////////////

    /**
     * Returns the GSL text representation.
     *
     * @return the GSL text representation
     */
    public String getText() {
        return text;
    }

    // Object //////////////////////////////////////////////////////////////////

    /**
     * Compares this object against the specified object. The result is
     * <code>true</code> if and only if the argument is not
     * <code>null</code> and is a <code>GSLTextGrammar</code> object with
     * the same text representation.
     *
     * @param object the object to compare this object against
     *
     * @return <code>true</code> if the objects are the same;
     * <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        if (!(object instanceof GSLTextGrammar && super.equals(object))) {
            return false;
        }
        // Exact string comparison, so texts that differ only in whitespace make the grammars
        // unequal.
        return text.equals(((GSLTextGrammar)object).text);
    }

    /**
     * Returns a hashcode for this object.
     *
     * @return a hash code value for this object.
     */
    public int hashCode() {
        int sh = super.hashCode();
        // Uses the same fields as equals, so equal grammars hash alike.
        return sh ^ text.hashCode();
    }

    /**
     * Returns a string representation of this object in a format that is
     * independent from the object version. This method is primarily used for
     * debugging purposes.
     *
     * @return string representation of this object.
     */
    public String toString() {
        // The full text is printed, so a long grammar gives a long string.
        return "GSL[slot="+getSlot()+",text="+text+"]";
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
            // Only version 1 is read. The text follows the int in the order
            // writeObjectCurrentVersion writes it.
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

        // read text
        text = (String)in.readObject();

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

        // write text
        out.writeObject(text);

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

} // class GSLTextGrammar
