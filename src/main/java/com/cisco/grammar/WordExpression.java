package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Word expression.
 *
 * <p>
 * Word expression is a token expression that holds a specific text.
 *
 * 
 */
public class WordExpression extends TokenExpression {

    /**
     * Streams carry this value, and a mismatch rejects them with InvalidClassException.
     */
    static final long serialVersionUID = -1415409805617320438L;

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
        return CURRENT_VERSION;
    }

    /**
     * Text.
     *
     * @serial
     *
     */
    private String text;

    /*
     * Construct.
     */

    /**
     * Construct word expression with <code>null</code> text.
     */
    public WordExpression() {
        // This leaves text null, which equals, hashCode and serialization all accept.
        this(null);
    }

    /**
     * Construct word expression with specified text.
     *
     * @param text text
     */
    public WordExpression(String text)
    {
        // The text is stored as given, and null is allowed.
        this.text = text;
    }

    /*
     * Text.
     */

    /**
     * Get text.
     *
     * @return text, <code>null</code> if not set
     */
    public String getText()
    {
        return text;
    }

    /**
     * Set text.
     *
     * @param text text, <code>null</code> is allowed
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /*
     * Object.
     */

    /**
     * Determine if object is equal.
     * <p>
     * Two expressions are equal if their superclass token expressions are equal, their class types are equal, and their
     * texts are equal.
     *
     * @param object object to compare with
     * @return true if object is equal to this, false if not
     */
    @Override
    public boolean equals(Object object) {
        // The superclass check runs first. The instanceof test then makes the cast below safe.
        if (super.equals(object) && (object instanceof WordExpression)) {
            WordExpression t = (WordExpression) object;
            // This comparison is null-safe: two null texts are equal, and null never equals a
            // non-null text.
            return (text == null) ? (t.text == null) : text.equals(t.text);
        } else
            return false;
    }

    /**
     * Get hash code.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // A null text leaves the superclass hash unchanged, matching equals treating null texts as
        // equal. For example, text "a" has hashCode 97, giving sh ^ 97.
        int sh = super.hashCode();
        return (text == null) ? sh : (sh ^ text.hashCode());
    }

    /**
     * Compose string representation.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return "WordExpression[" + paramString() + "]";
    }

    /**
     * Get parameters of this object for string representation.
     *
     * @return parameters
     */
    @Override
    public String paramString() {
        // A null text prints as "text=null".
        return super.paramString() + ",text=" + text;
    }

    /*
     * Serialization.
     */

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
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // This reads only this class's marker; superclass data is read separately. Any other value
        // throws.
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    /**
     * Writes this object during serialization process. Writes identifier for version and object.
     *
     * @param out output stream
     *
     * @throws IOException           if there is an I/O error
     * @serialData <code>int</code> for version, object for current version
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The order must match readObject: the version int, then the text written as an object.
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
     * @serialData <code>String</code> text
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The read order must match writeObjectCurrentVersion. A null written text reads back as
        // null, and a non-String object fails the cast with ClassCastException.
        text = (String) in.readObject();
    }

    /**
     * Writes this object during serialization process for current version. Assumes that version is current.
     *
     * @param out output stream
     *
     * @throws IOException if there is an I/O error
     * @serialData <code>String</code> text
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
        // The text is written as an object, so null is allowed and round-trips as null.
        out.writeObject(text);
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
     * @serialData <code>int</code> for version, object for version other than current
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Any version other than the current one aborts deserialization of the whole object.
        throw new IOException("unsupported version format: " + version);
    }

}
