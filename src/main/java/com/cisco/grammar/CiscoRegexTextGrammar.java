package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A CiscoRegexTextGrammar recognizes phrases via regular expressions as
 * interpreted by Cisco.
 * <p>
 *
 * A CiscoRegexTextGrammar transforms a given (Cisco regular
 * expression) pattern to a Java pattern ({@link
 * #CiscoRegexTextGrammar(String,String) ctor with pattern},
 * {@link #CiscoRegexTextGrammar(String,String,Locale) ctor with
 * pattern and locale}, and {@link #setText(String)}).
 */
public final class CiscoRegexTextGrammar
    extends RegexTextGrammar {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = -8111232342342344441L;


    // -- version --

    private static final int CURRENT_VERSION = 1;

    /**
     * Returns update version for persisted non-transient fields.
     */
    private static int getVersionID()
    {
	return CURRENT_VERSION;
    }


    // -- conversion --

    /**
     * Converts normal Cisco regular expression to Java form.
     * Each space separated token becomes one alternative.
     *
     * @param text the regular expression
     * @throws NullPointerException if text is null
     */
    public static String ciscoToJava(String text) {
	if (text == null) {
	    throw new NullPointerException("invalid null text");
	}
	// StringTokenizer skips empty tokens, so runs of spaces act as one separator. For example "ab+
	// cd" becomes "(?:ab+.*)|(?:cd)".
	text = text.trim();
   	StringTokenizer parser = new StringTokenizer(text, " ");
   	StringBuffer buf = null;
   	while (parser.hasMoreTokens()) {
   	    String t = parser.nextToken();
   	    if (buf == null) {
   		buf = new StringBuffer(20);
   	    }
   	    else {
   		buf.append('|');
   	    }
	    buf.append("(?:").append(t);
	    // A token ending in an unescaped +, ? or * gets ".*" so that alternative also matches any
	    // trailing text. Tokens already ending in ".+" or ".*" are left as they are, and escaped
	    // quantifiers are literals.
	    if ((t.endsWith("+") && (!t.endsWith(".+")) &&
		 !(t.endsWith("\\+"))) ||
		(t.endsWith("?") &&
		 !(t.endsWith("\\?"))) ||
		(t.endsWith("*") && (!t.endsWith(".*")) &&
		 !(t.endsWith("\\*")))) {
   		buf.append(".*");
   	    }
   	    buf.append(')');
   	}
	// Empty or all-space text yields an empty pattern, never null.
	if (buf == null) {
	    buf = new StringBuffer();
	}
   	return buf.toString();
    }
    

    // -- private stuff --

    /**
     * Text to recognize, or null if unspecified.
     * @serial
     */
    private String text = null;


    // -- public stuff --

    /**
     * Illegal.
     *
     * @throws IllegalStateException always
     */
    CiscoRegexTextGrammar() {
	throw new IllegalStateException("invalid constructor");
    }


    /**
     * Constructs Cisco regex text grammar with given pattern and
     * slot, with no locale.
     *
     * @param text the Cisco pattern as Cisco regular expression
     * @param slot slot identifier, or null if none
     * @see #getLocale()
     */
    public CiscoRegexTextGrammar(String text, String slot)
	throws GrammarException {
	// The superclass holds the converted Java pattern, while this class keeps the Cisco form for
	// getText and equals.
	super(ciscoToJava(text), slot);
	this.text = text;
    }

    /**
     * Constructs Cisco regex text grammar with given pattern, slot,
     * and locale.
     *
     * @param text the Cisco pattern as Cisco regular expression
     * @param slot slot identifier, or null if none
     * @param locale its locale, or null if none
     */
    public CiscoRegexTextGrammar(String text, String slot, Locale locale)
	throws GrammarException {
	super(ciscoToJava(text), slot, locale);
	this.text = text;
    }

    /**
     * Sets text.
     *
     * @param text the Cisco pattern as a regular expression
     * @throws NullPointerException if text is null
     * @see #getText()
     * @see #ciscoToJava(String)
     */
    public void setText(String text)
	throws GrammarException {
	// Conversion and super.setText run first, so if either throws, the stored Cisco text keeps its
	// old value.
	super.setText(ciscoToJava(text));
	this.text = text;
    }

    /**
     * @return the Cisco pattern
     * @see #setText(String)
     */
    public String getText() {
	return text;
    }


    // -- background stuff --


    /**
     * Overridden to test the pattern.
     *
     * @return true if this object equal to the given object
     */
    public boolean equals(Object object) {
	if (object instanceof CiscoRegexTextGrammar &&
	    super.equals(object)) {
	    // Text is non-null for any constructed instance, because ciscoToJava rejects null before
	    // the field is assigned.
	    return text.equals(((CiscoRegexTextGrammar)object).text);
	}
	return false;
    }


    /**
     * Overridden to include the pattern's hash code.
     *
     * @return a hash code value for this grammar
     * @see #equals(Object)
     */
    public int hashCode() {
	int sh = super.hashCode();
	return sh ^ text.hashCode();
    }


    /**
     * Returns string form with the Cisco text and the Java pattern.
     *
     * @return brief description
     */
    public String toString() {
	return "CiscoRegex[text=" + text + ",pattern=" + getPattern() + ']';
    }


    /**
     * Needed for serialization versioning, so that the super-class can
     * declare non-transient instance data without worrying about
     * subclassing.
     */
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	// The version int precedes the fields and must match what writeObject emits; any other value
	// is rejected.
	int v = in.readInt();
	if (v == getVersionID()) {
	    readObjectCurrentVersion(in);
	}
	else {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    /**
     * Needed for serialization versioning. @see #readObject.
     */
    private void writeObject(ObjectOutputStream out)
	throws IOException {
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }


    /**
     * Reads in the current version object to the Object Stream.
     *
     * @param in the stream being read from
     * @see #readObject(ObjectInputStream)
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	// Superclass fields are handled by the superclass's own serialization; only the Cisco text is
	// read here.
	text = (String)in.readObject();
    }


    /**
     * Writes in the current version object to the Object Stream.
     *
     * @param out the stream being written to
     * @see #writeObject(ObjectOutputStream)
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException {
	out.writeObject(text);
    }


    /**
     * Reads in the incompatible version object to the Object Stream.
     *
     * @param version the version
     * @param in the stream being read from
     * @see #readObject(ObjectInputStream)
     */
    private void readObjectIncompatibleVersion(int version,
									ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	throw new IOException("unsupported version format: " +version);
    }
}
