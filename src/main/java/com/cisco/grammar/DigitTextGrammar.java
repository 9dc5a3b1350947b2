package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * A DTMF digit grammar that stores the digit properties in string version.
 *
 * <P>DIGIT [implements {@link java.io.Serializable
 * java.io.Serializable}] is used to set or filter string valued properties. The
 * string version saves space and generates the DIGIT grammar properties
 * on the fly.
 *
 * @see com.cisco.grammar.Grammar
 * @see com.cisco.grammar.DigitGrammar
 * @see java.io.Serializable
 */
public final class DigitTextGrammar
        extends DigitGrammar {

    /** Serial version UID. @serial */
    static final long serialVersionUID = -8323100412035937517L;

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

    /**
     * string version of the DIGIT grammar. This variable is kept in string
     * version to save space. To access the contents of this grammar, call the
     * {@link #getText getText()} method.
     */
    private String text;

    /**
     * transient DIGIT object built lazily from {@link #text}. It is not
     * serialized and is regenerated on demand.
     */
    private transient DigitGrammar dg = null;

    // constructors ////////////////////////////////////////////////////////////

    /** Constructs an invalid digit text grammar. */
    DigitTextGrammar() {
        // Construction without text always fails here. This keeps the non-null text that parsing,
        // equals and hashCode rely on.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a digit text grammar from string version.
     * This function is the same as calling:
     *
     * <PRE>
     * this(text,null);
     * </PRE>
     *
     * @param text the string version of the DIGIT grammar properties
     */
    public DigitTextGrammar(String text) {
        this(text, null);
    }

    /**
     * Constructs a digit text grammar from string version with IETF language tag.
     *
     * @param text the string version of the DIGIT grammar properties
     * @param locale IETF language tag used for grammar
     */
    public DigitTextGrammar(String text, Locale locale) {
        super(locale);
        // check if text is valid
        if (text == null) {
            // Null is rejected. An empty string is accepted and parses to properties with no
            // entries, so no digit is added.
            throw new NullPointerException("invalid null text");
        }

        // store text
        this.text = text;
    }

    // DigitGrammar methods ////////////////////////////////////////////////////

    /**
     * Returns the properties representation of the DIGIT grammar. This grammar
     * saves space by creating the grammar properties at runtime.
     *
     * @return the properties with defined DTMF values
     *
     * @see com.cisco.grammar.DigitGrammar#toDigit
     */
    public Properties toDigit() {
        // The parsed grammar is cached in the transient dg on first use and reused until setText
        // replaces the text. It is built with the locale in effect at that moment.
        if (dg == null) {
            dg = create(text, getLocale());
        }
        return dg.toDigit();
    }

    /**
     * Returns a string of the defined digits. This grammar
     * saves space by creating the digit grammar properties at runtime.
     *
     * @return a string of the defined digits
     */
    public String getDigits() {
        if (dg == null) {
            dg = create(text, getLocale());
        }
        return dg.getDigits();
    }

    /**
     * Returns the tag associated with the specified digit. This grammar
     * saves space by creating the digit grammar properties at runtime.
     *
     * @param digit to return tag for
     *
     * @return returns tag associated with the specified digit
     */
    public String getTag(char digit) {
        if (dg == null) {
            dg = create(text, getLocale());
        }
        return dg.getTag(digit);
    }

    /**
     * Returns a flag indicating if the specified digit is defined. This grammar
     * saves space by creating the digit grammar properties at runtime.
     *
     * @param digit to check if defined
     *
     * @return a flag indicating if the specified digit is defined
     */
    public boolean isDefined(char digit) {
        if (dg == null) {
            dg = create(text, getLocale());
        }
        // Delegates instead of using the inherited getDigits lookup, so the answer follows the
        // parsed grammar's own rule.
        return dg.isDefined(digit);
    }

    // setters /////////////////////////////////////////////////////////////////

    /**
     * Sets the string version of the DIGIT grammar properties.
     *
     * @param text string version of the DIGIT grammar properties
     *
     * @throws  NullPointerException if text is null
     */
    public void setText(String text) {
        // check if text is valid
        if (text == null) {
            throw new NullPointerException("invalid null text");
        }

        // set text and reset transient object
        this.text = text;
        // Clearing the cache makes the next call reparse the new text. Without this, the old
        // digits would keep being served.
        dg = null;
    }

    // getters /////////////////////////////////////////////////////////////////

    /**
     * Returns the string version of the DIGIT grammar properties.
     *
     * @return string version of the DIGIT grammar properties
     */
    public String getText() {
        return text;
    }

    // Grammar /////////////////////////////////////////////////////////////////

    /**
     * Resolves the specified grammar class using the DIGIT grammar generated
     * from the text.
     *
     * @param clazz  the class of the grammar to resolve
     * @param context the grammar context passed in upon resolution
     *
     * @return the resolved grammar
     *
     * @throws NullPointerException  if clazz is undefined
     */
    public Grammar resolve(Class clazz, GrammarContext context)
    throws GrammarException {

        // check if this is a valid path
        if (clazz == null) {
            throw new NullPointerException("invalid null grammar class");
        }

        // resolve grammar
        if (dg == null) {
            // Resolution is answered by the parsed grammar, so the returned object comes from its
            // resolve, not from a type check on this class.
            dg = create(text, getLocale());
        }
        return dg.resolve(clazz, context);
    }

    // Object //////////////////////////////////////////////////////////////////

    /**
     * Compares this object against the specified object. The result is
     * <code>true</code> if and only if the argument is not
     * <code>null</code> and is a <code>DigitTextGrammar</code>
     * object with the same text.
     *
     * @param object the object to compare this object against
     *
     * @return <code>true</code> if the objects are the same;
     * <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        // super.equals is checked first, so grammars differing in superclass state are unequal
        // even with the same text. Text is compared exactly, without parsing.
        if (!(object instanceof DigitTextGrammar && super.equals(object))) {
            return false;
        }
        return text.equals(((DigitTextGrammar)object).text);
    }

    /**
     * Returns a hashcode for this object.
     *
     * @return a hash code value for this object.
     */
    public int hashCode() {
        int sh = super.hashCode();
        // Equal objects have equal super hashes and equal text, so the XOR stays consistent with
        // equals.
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
        return "Digit[text="+text+"]";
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
            // This layer's version int is written after the superclass data and before the text.
            // readObject and writeObject must keep the same order.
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

        // read class data
        text = (String)in.readObject();

        // reset transient object
        dg = null;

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

        // write class data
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

} // class DigitTextGrammar
