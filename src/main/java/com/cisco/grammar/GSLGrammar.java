package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A top-level Grammar Specification Language (GSL) abstract grammar. Do not use.
 *
 * <P>GSL [implements {@link java.io.Serializable
 * java.io.Serializable}] is used to define a GSL grammar either in a string set
 * or in a file.
 *
 * @see com.cisco.grammar.Grammar
 * @see com.cisco.grammar.GSLTextGrammar
 * @see com.cisco.grammar.GSLFileGrammar
 * @see java.io.Serializable
 */
public abstract class GSLGrammar
        extends Grammar {

    /** DTMF prefix string. */
    public static final String DTMF_PREFIX = "dtmf-";

    /** DTMF prefix string length. */
    public static final int DTMF_PREFIX_LENGTH = DTMF_PREFIX.length();

    /** Serial version UID. @serial */
    static final long serialVersionUID = 4094588132955385213L;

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

    /** Slot data. */
    private String slot;

    // constructors ////////////////////////////////////////////////////////////

    /** Constructs an invalid GSL grammar. */
    GSLGrammar() {
        // Construction without a slot always fails here. Subclasses must pass a slot through the
        // other constructors.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a GSL grammar with slot data.
     * This function is the same as calling:
     * <PRE>
     * this(slot,(Locale)null)
     * </PRE>
     *
     * @param slot the slot value if we want to have the result saved
     */
    GSLGrammar(String slot) {
        this(slot, (Locale)null);
    }

    /**
     * Constructs a GSL grammar with slot data and IETF language tag.
     *
     * @param slot the slot value if we want to have the result saved
     * @param locale IETF language tag used for grammar
     */
    GSLGrammar(String slot, Locale locale) {
        super(locale);

        // check if slot is valid (slot can be empty)
        if (slot == null) {
            // An empty slot is allowed and only null is rejected, because equals and hashCode call
            // methods on it.
            throw new NullPointerException("invalid null slot name");
        }

        // set slot
        this.slot = slot;
    }

    // GSLGrammar methods //////////////////////////////////////////////////////

    /**
     * Sets the slot name. The slot name is the variable grammar will assign the
     * result to upon successful match.
     *
     * @param slot slot name to assign result to
     */
    public void setSlot(String slot) {
        // check if slot is valid
        if (slot == null) {
            // Same rule as the constructor.
            throw new NullPointerException("invalid null slot name");
        }

        // set slot
        this.slot = slot;
    }

    /**
     * Returns the slot name.
     *
     * @return slot name to assign result to
     */
    public final String getSlot() {
        return slot;
    }

    /**
     * Returns the GSL grammar string.
     *
     * @return the GSL grammar string
     *
     * @throws GrammarException if the GSL content is defined and could not
     * be converted to a GSL string
     */
    public abstract String toGSL()
    throws GrammarException;

    // Grammar /////////////////////////////////////////////////////////////////

    /**
     * Returns this grammar if the specified class is a GSL grammar type of which this grammar is an instance;
     * otherwise the resolution is delegated to the parent class.
     *
     * @param clazz  the grammar class to resolve
     * @param context the grammar context passed in upon resolution
     *
     * @return the resolved grammar
     *
     * @throws NullPointerException if clazz is undefined
     */
    public final Grammar resolve(Class clazz, GrammarContext context)
    throws GrammarException {

        // check if this is a valid path
        if (clazz == null) {
            throw new NullPointerException("invalid null grammar class");
        }

        // resolve grammar
        if (GSLGrammar.class.isAssignableFrom(clazz) && clazz.isInstance(this)) {
            // isAssignableFrom means clazz is GSLGrammar or a subclass. This object is returned only
            // when it is an instance of clazz; otherwise the parent class resolves it. The
            // method is final, so subclasses cannot change this.
            return this;
        }

        // return default
        return super.resolve(clazz, context);

    }

    // Object //////////////////////////////////////////////////////////////////

    /**
     * Compares this object against the specified object. The result is
     * <code>true</code> if and only if the argument is not
     * <code>null</code> and is a class that inherits from
     * <code>GSLGrammar</code> with the same slot value.
     *
     * @param object the object to compare this object against
     *
     * @return <code>true</code> if the objects are the same;
     * <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        if (!(object instanceof GSLGrammar && super.equals(object))) {
            return false;
        }
        // Compares only the superclass state and the slot. Subclasses add their own fields on top.
        return slot.equals(((GSLGrammar)object).slot);
    }

    /**
     * Returns a hashcode for this object.
     *
     * @return a hash code value for this object.
     */
    public int hashCode() {
        int sh = super.hashCode();
        // Consistent with equals, because both use the superclass state and the slot.
        return sh ^ slot.hashCode();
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
            // Each class layer carries its own version int. This one stores only the slot, and any
            // other version throws.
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

        // read slot
        slot = (String)in.readObject();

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

        // write slot
        out.writeObject(slot);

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

} // class GSLGrammar
