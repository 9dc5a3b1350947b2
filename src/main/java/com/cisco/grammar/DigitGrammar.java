package com.cisco.grammar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A top-level DIGIT abstract grammar. Do not use.
 *
 * <P>DIGIT [implements {@link java.io.Serializable
 * java.io.Serializable}] is used to validate user input constrained by
 * DTMF (Dual-Tone Multi-Frequency) values.
 *
 * <P>This grammar matches for all digits that have been defined.
 *
 * @see com.cisco.grammar.Grammar
 * @see java.io.Serializable
 */
public abstract class DigitGrammar
        extends Grammar {

    /** DTMF prefix string. */
    public static final String DTMF_PREFIX = "dtmf-";

    /** DTMF prefix string length. */
    public static final int DTMF_PREFIX_LENGTH = DTMF_PREFIX.length();

    /** DTMF digits, static data for character matching and grammar. */
    public static final char[] DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        '*', '#', 'A', 'B', 'C', 'D'
    };

    /** DTMF digits (string version). */
    public static final String[] DIGITS_STRING = {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
        "star", "pound", "A", "B", "C", "D"
    };

    /** DTMF digit length (static data for character matching). */
    public static final int DIGITS_LENGTH = DIGITS.length;

    /** Serial version UID. @serial */
    static final long serialVersionUID = -6468771386025945487L;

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

    // helper functions ////////////////////////////////////////////////////////

    /**
     * Masks DIGIT characters to generate array index.
     *
     * @param digit  the DIGIT character to mask
     *
     * @return  the DIGIT mask (array index)
     *
     * @throws  IllegalArgumentException  if digit is not a valid character
     */
    static int digitToIndex(char digit) {
        // Maps a DTMF key to its position in DIGITS and DIGITS_STRING, so both tables must keep
        // this order. '0'-'9' give 0-9, '*' gives 10, '#' gives 11 and 'A'-'D' give 12-15.
        if (digit >= '0' && digit <= '9') {
            return digit - '0';
        } else if (digit == '*') {
            return 10;
        } else if (digit == '#') {
            return 11;
        } else if (digit >= 'A' && digit <= 'D') {
            // Example: 'C' gives 2 + 12 = 14, which is the index of "C" in DIGITS_STRING.
            return (digit - 'A' + 12);
        } else if (digit >= 'a' && digit <= 'd') {
            // Lowercase letters map to the same index as uppercase, so 'c' also gives 14. Any
            // other character, including a space, throws below.
            return (digit - 'a' + 12);
        }
        throw new IllegalArgumentException("invalid digit: " + digit);
    }

    // loading /////////////////////////////////////////////////////////////////

    /**
     * Loads a DIGIT grammar from properties file.
     * This function is the same as calling:
     * <PRE>
     * load(file,(Locale)null);
     * </PRE>
     *
     * @param file the DIGIT properties file
     *
     * @return the loaded DIGIT grammar
     *
     * @throws IOException if an error occurs
     */
    public static DigitGrammar load(File file)
    throws IOException {
        return load(file, (Locale)null);
    }

    /**
     * Loads a DIGIT grammar from properties file with IETF language tag.
     *
     * @param file the DIGIT properties file
     * @param locale IETF language tag used for grammar
     *
     * @return the loaded DIGIT grammar
     *
     * @throws IOException if an error occurs
     */
    public static DigitGrammar load(File file, Locale locale)
    throws IOException {

        DigitGrammar grammar;
        FileInputStream fis = null;

        // create grammar
        try {
            // open properties file
            fis = new FileInputStream(file);

            // load properties file and create
            Properties p = new Properties();
            synchronized (p) {
                // The stream is closed in the finally block even if loading or creating the
                // grammar throws. A failure on close is swallowed, so it cannot hide the earlier
                // exception or discard a grammar already built.
                p.load(new BufferedInputStream(fis));
                grammar = create(p, locale);
            }

        } finally {
            // close properties
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignore
                }
                fis = null;
            }
        }

        return grammar;
    }

    // creation ////////////////////////////////////////////////////////////////

    /**
     * Creates a DIGIT grammar using DIGIT encoded sequence.
     * This function is the same as calling:
     * <PRE>
     * create(text,(Locale)null);
     * </PRE>
     *
     * @param text the DIGIT encoded sequence
     *
     * @return the created DIGIT grammar
     */
    public static DigitGrammar create(String text) {
        return create(text, (Locale)null);
    }

    /**
     * Creates a DIGIT grammar from string encoded sequence with IETF language tag.
     *
     * @param text the DIGIT encoded sequence
     * @param locale IETF language tag used for grammar
     *
     * @return the created DIGIT grammar
     */
    public static DigitGrammar create(String text, Locale locale) {

        Properties p = new Properties();
        synchronized (p) {
            // convert text to properties
            if (text != null) {
                // Splits the text into "key=tag" entries on '|'. StringTokenizer drops empty
                // tokens, so "a||b" yields two entries. Null text yields empty properties, so
                // nothing is added to the grammar.
                StringTokenizer parser = new StringTokenizer(text, "|");
                while (parser.hasMoreTokens()) {
                    // Trimming happens before the split, so spaces around '=' remain in the key
                    // and in the tag.
                    String token = parser.nextToken().trim();
                    String tag = null;
                    // Splits at the first '=' only, so later '=' characters stay in the tag.
                    // Example: "dtmf-1=a=b" gives key "dtmf-1" and tag "a=b".
                    int i = token.indexOf('=');
                    if (i != -1) {
                        tag = token.substring(i + 1);
                        token = token.substring(0, i);
                    }
                    // A key with no '=' gets an empty tag, which still defines that digit.
                    // Example: "dtmf-1=one|dtmf-star" gives {dtmf-1=one, dtmf-star=""}.
                    if (tag == null) {
                        tag = "";
                    }
                    // A repeated key replaces the earlier entry, so the last occurrence wins.
                    p.put(token, tag);
                }
            }

            // generate grammar
            return create(p, locale);
        }

    }

    // creating ////////////////////////////////////////////////////////////////

    /**
     * Creates a DIGIT grammar using loaded properties.
     * This function is the same as calling:
     * <PRE>
     * create(p,(Locale)null);
     * </PRE>
     *
     * @param p  the properties
     *
     * @return the created DIGIT grammar
     */
    public static DigitGrammar create(Properties p) {
        return create(p, (Locale)null);
    }

    /**
     * Creates a DIGIT grammar using loaded properties and IETF language tag.
     *
     * @param p  the properties
     * @param locale IETF language tag used for grammar
     *
     * @return the created DIGIT grammar
     */
    public static DigitGrammar create(Properties p, Locale locale) {
        synchronized (p) {
            // create MultiDigitGrammar
            MultiDigitGrammar dg;
            String word = p.getProperty("word");
            // Only a "word" value equal to "true", ignoring case, selects the word grammar. An
            // absent key or any other value gives the plain multi-digit grammar.
            if ("true".equalsIgnoreCase(word)) {
                dg = new MultiDigitWordGrammar(locale);
            } else {
                dg = new MultiDigitGrammar(locale);
            }

            // add tags to MultiDigitGrammar
            for (int i = 0; i < DIGITS_LENGTH; i++) {
                // Keys are "dtmf-" plus the DIGITS_STRING name, e.g. "dtmf-star" for index 10. The
                // loop index is passed straight through as the digit index.
                String tag = p.getProperty(DTMF_PREFIX+DIGITS_STRING[i]);
                if (tag != null) {
                    // An empty value still adds the digit, but with a null tag. A missing key adds
                    // nothing.
                    dg.add(i, tag.length() > 0 ? tag : null);
                }
            }
            String tag;
            // The literal keys "dtmf-*" and "dtmf-#" are also read, after the named forms. They
            // are passed as characters instead of indexes.
            tag = p.getProperty(DTMF_PREFIX+"*");
            if (tag != null) {
                dg.add('*', tag.length() > 0 ? tag : null);
            }
            tag = p.getProperty(DTMF_PREFIX+"#");
            if (tag != null) {
                dg.add('#', tag.length() > 0 ? tag : null);
            }

            // return digit grammar
            return dg;
        }
    }

    // constructors ////////////////////////////////////////////////////////////

    /** Constructs a DIGIT class. */
    DigitGrammar() {
        // empty
    }

    /**
     * Constructs a DIGIT class with IETF language tag.
     *
     * @param locale IETF language tag used for grammar
     */
    DigitGrammar(Locale locale) {
        super(locale);
    }

    // DigitGrammar methods ////////////////////////////////////////////////////

    /**
     * Returns the properties representation of the DIGIT grammar.  The
     * properties will represent each of the DTMF values as defined by
     * the <i>tags</i> set.
     *
     * <PRE>
     * // mappings
     * dtmf-&lt;digit&gt; = &lt;tag&gt;
     *
     * // where &lt;digit&gt; is one of:
     * 0 1 2 3 4 5 6 7 8 9 A B C D star pound
     *
     * // and &lt;tag&gt; is defined
     * myTag
     * </PRE>
     *
     * @return the properties with defined DTMF values
     */
    public abstract Properties toDigit();

    /**
     * Returns a string of the defined digits.  The order of items is the same
     * as the static {@link #DIGITS} array.
     *
     * @return a string of the defined digits
     */
    public abstract String getDigits();

    /**
     * Returns the tag associated with the specified digit.
     *
     * @param digit to return tag for
     *
     * @return returns tag associated with the specified digit
     */
    public abstract String getTag(char digit);

    /**
     * Returns a flag indicating if the specified digit is defined.
     *
     * @param  digit to check if defined
     *
     * @return a flag indicating if the specified digit is defined
     */
    public boolean isDefined(char digit) {
        // Any character absent from getDigits() yields false, including one outside DIGITS,
        // instead of the exception digitToIndex would throw.
        return (getDigits().indexOf(digit) != -1);
    }

    // Grammar /////////////////////////////////////////////////////////////////

    /**
     * Returns this grammar if the specified class is a DIGIT grammar type;
     * otherwise the resolution is delegated to the parent class.
     *
     * @param clazz  the grammar class to resolve
     * @param context the grammar context passed in upon resolution
     *
     * @return the resolved grammar
     *
     * @throws NullPointerException if clazz is undefined
     */
    public Grammar resolve(Class clazz, GrammarContext context)
    throws GrammarException {

        // validate state
        if (clazz == null) {
            throw new NullPointerException("invalid null grammar class");
        }

        // this grammar satisfies any DigitGrammar type it is an instance of
        if (DigitGrammar.class.isAssignableFrom(clazz) && clazz.isInstance(this)) {
            // isAssignableFrom means clazz is DigitGrammar or a subclass. A sibling subclass goes
            // to the parent class.
            return this;
        }

        // return default
        return super.resolve(clazz, context);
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
            // Each class in the hierarchy writes its own version int. This layer has no fields, so
            // the int is all it reads and writes. A different int fails deserialization with an
            // IOException.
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
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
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
    }

    /**
     * Reads object data with old incompatible format versions.
     *
     * @param version the version identifier
     * @param in the input stream
     *
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if a class was not found
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

} // class DigitGrammar
