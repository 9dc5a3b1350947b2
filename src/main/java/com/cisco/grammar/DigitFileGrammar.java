package com.cisco.grammar;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * A digit grammar whose definitions come from a file. Queries and resolution go to dg, which is
 * loaded from that file. Only the file is serialized, and dg is loaded again when read back.
 */
public final class DigitFileGrammar
    extends DigitGrammar
{
    static final long serialVersionUID = -8827146392321959680L;


    // -- version --

    private static final int CURRENT_VERSION = 1;

    /**
     * Returns update version for persisted non-transient fields.
     */
    private static int getVersionID()
    {
	return CURRENT_VERSION;
    }


    // -- private stuff --

    /**
     * Non-transient.
     *
     * @see #getFile()
     * @see #setFile(File)
     * @serial
     */
    private File file;

    /**
     * Delegated dynamic digit grammar.
     *
     * @see #getFile()
     * @see #setFile(File)
     * @see #writeObject(ObjectOutputStream)
     */
    private transient DigitGrammar dg = null;


    // -- public stuff --

    /**
     * Illegal.
     *
     * @throws IllegalStateException always
     */
    DigitFileGrammar() {
	throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructor, with no locale.
     * @see #setFile(File)
     * @throws NullPointerException if file is null
     */
    public DigitFileGrammar(File file)
	throws IOException {
	this(file, null);
    }


    /**
     * Constructor.
     * @see #setFile(File)
     * @throws NullPointerException if file is null
     */
    public DigitFileGrammar(File file, Locale locale)
	throws IOException {
	// The superclass constructor must come first, so the null check runs after it. The loaded
	// grammar gets the same locale, as DigitTextGrammar's does.
	super(locale);
	if (file == null) {
	    throw new NullPointerException("invalid null file");
	}
	this.file = file;
	// A failed load throws IOException, so no instance is created.
	dg = DigitGrammar.load(file, getLocale());
    }


    /**
     * Returns digit properties delegated to dynamic digit grammar.
     *
     * @return the digit properties
     */
    public Properties toDigit() {
	// This answers from the loaded grammar, not from superclass state.
	return dg.toDigit();
    }

    /**
     * Returns digits delegated to dynamic digit grammar.
     *
     * @return the digits
     */
    public String getDigits()
    {
	return dg.getDigits();
    }

    /**
     * Returns tag for digit delegated to dynamic digit grammar.
     *
     * @param digit the digit
     * @return the digit tag
     */
    public String getTag(char digit)
    {
	return dg.getTag(digit);
    }

    /**
     * Returns true if digit is defined.
     *
     * @param digit the digit
     */
    public boolean isDefined(char digit)
    {
	return dg.isDefined(digit);
    }

    /**
     * Sets file and updates the digit.
     *
     * @see #getFile()
     * @throws NullPointerException if file is null
     */
    public void setFile(File file)
	throws IOException {
	if (file == null) {
	    throw new NullPointerException("invalid null file");
	}
	// The file is loaded before being assigned, so a failed load leaves both file and dg
	// unchanged.
	dg = DigitGrammar.load(file, getLocale());
	this.file = file;
    }
    
    /**
     * @return the file
     */
    public File getFile() {
	return file;
    }

    /**
     * Resolves.
     *
     * @param clazz the non-null grammar class
     * @throws NullPointerException if clazz is null
     */
    public Grammar resolve(Class clazz, GrammarContext context)
	throws GrammarException
    {
	if (clazz == null) {
	    throw new NullPointerException("invalid null grammar class");
	}
	// Resolution is left entirely to the loaded grammar.
	return dg.resolve(clazz, context);
    }

    /**
     * returns true if given object equals this object.
     *
     * @return true if this object equal to the given object
     */
    public boolean equals(Object object) {
	if (object instanceof DigitFileGrammar && super.equals(object)) {
	    // Equality uses the file and superclass state; the loaded contents are not compared.
	    return file.equals(((DigitFileGrammar)object).file);
	}
	return false;
    }


    /**
     * Returns hash code.
     *
     * @return a hash code value for this object
     * @see #equals(Object)
     */
    public int hashCode()
    {
	int sh = super.hashCode();
	return sh ^ file.hashCode();
    }

    /*
     * Returns string form of file digit grammar.
     *
     * @return brief description of digit file grammar
     */
    public String toString() {
	return "Digit[file=" + file + "]";
    }


    /**
     * Needed for serialization versioning, so that the super-class can
     * declare non-transient instance data without worrying about
     * subclassing.
     */
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	int v = in.readInt();
	if (v == getVersionID())
        {
	    readObjectCurrentVersion(in);
	}
	else
        {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    /**
     * Needed for serialization versioning. @see #readObject.
     */
    private void writeObject(ObjectOutputStream out)
	throws IOException
    {
	// Only the version and the file are written; dg is transient.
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
	throws IOException, ClassNotFoundException
    {
	file = (File)in.readObject();
	// The file is read again on deserialization, so its current contents are used. If it cannot be
	// loaded, reading fails with IOException.
	dg = DigitGrammar.load(file, getLocale());
    }


    /**
     * Writes in the current version object to the Object Stream.
     *
     * @param out the stream being written to
     * @see #writeObject(ObjectOutputStream)
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
    {
	out.writeObject(file);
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
	throws IOException, ClassNotFoundException
    {
	throw new IOException("unsupported version format: " + version);
    }
}
