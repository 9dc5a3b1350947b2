package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/** 
 * Grammar that supports the selection of a set of individual digits.
 *
 * @see SingleDigitGrammar
 */
public class MultiDigitGrammar extends DigitGrammar {
    static final long serialVersionUID = 6021451072445272309L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Index i stands for DIGITS[i]. digits marks which digits are defined, and tags holds their
     * optional tags; both arrays are the length of DIGITS.
     */
    private boolean[] digits = new boolean[DIGITS.length];
    private String[] tags = new String[DIGITS.length];
    /**
     * Must always equal the number of true entries in digits. add and remove change it only when a
     * digit actually changes state. The cached digitString is cleared whenever membership may have
     * changed.
     */
    private int size = 0;

    // Transient object(s)
    private transient String digitString = null;

    /**
     * Construct an empty grammar with no locale.
     */
    public MultiDigitGrammar() { this(null); }
    
    /**
     * Construct an empty grammar for the corresponding locale.
     */
    public MultiDigitGrammar(Locale l) {
	super(l);

	for (int i = 0, n = digits.length; i < n; i++) {
	    digits[i] = false;
	    tags[i] = null;
	}
    }

    /**
     * Determines whether the digit at the given index is defined.
     *
     * @param index the digit index
     * @return <code>true</code> if the digit is defined, <code>false</code> otherwise.
     * @throws ArrayIndexOutOfBoundsException if <code>index</code> is invalid
     */
    protected final boolean isDefined(int index) {
	return digits[index];
    }

    /**
     * Add a digit to this grammar.
     *
     * @param index index of the digit to add
     * @param tag the digit's tag; may be <code>null</code>
     * @throws ArrayIndexOutOfBoundsException if <code>index</code> is invalid
     */
    protected final void add(int index, String tag) {
	// Re-adding a defined digit replaces its tag without counting it twice.
	if (!digits[index]) {
	    size++;
	}

	digits[index] = true;
	tags[index] = tag;
	// Cleared on every add, so getDigits rebuilds the string from the arrays.
	digitString = null;
    }

    /**
     * Get the tag of the digit at the given index.
     *
     * @param index the digit index
     * @return the tag; <code>null</code> if none
     * @throws ArrayIndexOutOfBoundsException if <code>index</code> is invalid
     */
    protected final String getTag(int index) {
	return tags[index];
    }
    
    /**
     * Adds a digit to this grammar.
     *
     * @param digit the digit
     * @throws IllegalArgumentException if <code>digit</code> is an illegal digit
     */
    public final void add(char digit) { 
	add(digit, null); 
    }

    /**
     * Adds a digit and tag to this grammar.
     *
     * @param digit the digit
     * @param tag the digit's tag
     * @throws IllegalArgumentException if <code>digit</code> is an illegal digit
     */
    public final void add(char digit, String tag) { 
	// digitToIndex throws IllegalArgumentException for an illegal digit, so the arrays are never
	// indexed with a bad character here.
	add(digitToIndex(digit), tag); 
    }

    /**
     * Removes a digit from this grammar.
     *
     * @param digit digit to remove
     * @throws IllegalArgumentException if <code>digit</code> is an illegal digit
     */
    public final void remove(char digit) { 
	int i = digitToIndex(digit);

	// Removing a digit that is not defined leaves size and the cache untouched, though the tag is
	// still cleared.
	if (digits[i]) {
	    size--;
	    digitString = null;
	}

	digits[i] = false;
	tags[i] = null; 
    }

    // Inherited DigitGrammar methods
    /**
     * Convert the tagged digits of this grammar into DTMF properties.
     *
     * @return the "dtmf-" keyed digit tags
     */
    public Properties toDigit() {
	Properties p = new Properties();

	String tag;
	// Defined digits without a tag produce no property. A tagged digit at index i becomes the key
	// "dtmf-" + DIGITS_STRING[i], with the tag as its value.
	for (int i = 0; i < DIGITS_LENGTH; i++) {
	    tag = tags[i];
	    if (digits[i] && (tag != null)) {
		p.setProperty("dtmf-" + DIGITS_STRING[i], tag);
	    }
	}

	return p;
    }

    /**
     * Gets the set of digits in this grammar.
     *
     * @return the digits that are defined in this grammar
     */
    public String getDigits() { 
	// Built lazily in index order and reused until add, remove or deserialization clears it.
	if (digitString == null) {
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < DIGITS_LENGTH; i++) {
		if (digits[i]) buf.append(DIGITS[i]);
	    }

	    digitString = buf.toString();
	}

	return digitString;
    }

    // Inherited ValueGrammar methods
    /**
     * Gets the tag associated with a digit.
     *
     * @param digit the digit
     * @return the tag; <code>null</code> if a tag is not associated with <code>digit</code>
     * @throws IllegalArgumentException if <code>digit</code> is an illegal digit
     */
    public final String getTag(char digit) { return getTag(digitToIndex(digit)); }

    /**
     * Determine whether a digit is defined in this grammar.
     *
     * <p><b>Note</b>:
     * <br/>The method throws an exception if an invalid digit character is passed.
     *
     * @param digit the digit
     * @return <code>true</code> if the digit is defined, <code>false</code> otherwise
     * @throws IllegalArgumentException if <code>digit</code> is an illegal digit
     */
    public final boolean isDefined(char digit) { return isDefined(digitToIndex(digit)); }
    
    /**
     * Get the number of digits in this grammar.
     *
     * @return the number of digits
     */
    public final int size() { return size; }

    /**
     * Determine if the grammar is empty.
     *
     * @return true if the number of digits in this grammar is zero
     */
    public final boolean isEmpty() { return size == 0; }

    /**
     * Determine whether a grammar is equal to this grammar.  For two
     * grammars to be equal, they must have identical digits and locales.
     * 
     * @param o the object to evaluate against
     * @return <code>true</code> if the two grammars are equal,
     * <code>false</code> otherwise
     */
    public boolean equals(Object o) {
	if (o instanceof MultiDigitGrammar) {
	    if (super.equals(o)) {
		MultiDigitGrammar mdg = (MultiDigitGrammar)o;
		// A size mismatch is a quick rejection before the per-index comparison.
		if (size != mdg.size) {
		    return false;
		}
		for (int i = 0; i < DIGITS_LENGTH; i++) {
		    if (digits[i] != mdg.digits[i]) {
			return false;
		    } else if (tags[i] == null ? mdg.tags[i] != null : 
			       !tags[i].equals(mdg.tags[i])) {
			return false;
		    }
		}

		return super.equals(o);
	    }
	}

	return false;
    }

    /**
     * Computes this grammar's hash code.
     * 
     * @return the hash code
     */
    public int hashCode() {
	int sh = super.hashCode();
	for (int i = 0; i < DIGITS_LENGTH; i++) {
	    if (digits[i]) {
		// The index and tag hash of each defined digit are XORed in. For example, untagged indexes
		// 1 and 2 give super ^ 3, the same as index 3 alone; that collision is allowed, since
		// equals still tells them apart.
		sh ^= i;
		if (tags[i] != null) {
		    sh ^= tags[i].hashCode();
		}
	    }
	}
	return sh;
    }

    /**
     * Displays this value object.
     *
     * @return the value
     */
    public String toString() {
	StringBuffer buf = new StringBuffer("[");
	boolean first = true;
	for (int i = 0; i < DIGITS_LENGTH; i++) {
	    if (digits[i]) {
		char digit = DIGITS[i];
		String tag = tags[i];
		if (!first) {
		    buf.append(',');
		} else {
		    first = false;
		}
		// Defined digits print comma-separated in index order, a tagged one as digit:tag and an
		// untagged one as the digit alone.
		buf.append((tag == null) ? String.valueOf(digit) : digit + ":" + tag);
	    }
	}
	buf.append(']');
	return buf.toString();
    }

    /**
     * Reads version information and takes the appropriate action.
     */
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
     * Writes the default serializable fields to the stream.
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
	// The arrays are replaced with the instances that were written. size is read as stored and not
	// recounted from digits.
	this.digits = (boolean[])in.readObject();
	this.tags = (String[])in.readObject();
	this.size = in.readInt();

	// Transient object(s)
	this.digitString = null;
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException 
    {
	out.writeObject(this.digits);
	out.writeObject(this.tags);
	// size goes last; the reader expects it after the two arrays.
	out.writeInt(this.size);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	
	throw new IOException("unsupported version format: " + version);
    }
}
