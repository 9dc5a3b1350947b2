package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A token expression for a single digit. The digit may be null when none is set.
 */
public class DigitExpression
    extends TokenExpression
{
    static final long serialVersionUID = -4345181361039429811L;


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
     * @serial
     */
    private Character digit; // can be null


    // -- public stuff --

    public DigitExpression()
    {
        // A null digit means no digit is set.
        this(null);
    }

    public DigitExpression(Character digit)
    {
        // digitToIndex is called only as a check; its result is discarded. If it throws, the field
        // is left unchanged.
        if (digit != null) DigitGrammar.digitToIndex(digit);
        this.digit = digit;
    }

    public DigitExpression(char digit)
    {
        // This is validated the same way as the Character form before being boxed.
        DigitGrammar.digitToIndex(digit);
        this.digit = new Character(digit);
    }

    /**
     * @see #setDigit
     */
    public Character getDigit()
    {
        return digit;
    }

    /**
     * @see #getDigit
     */
    public void setDigit(Character digit)
    {
        if (digit != null) DigitGrammar.digitToIndex(digit);
        this.digit = digit;
    }

    /**
     * Sets digit.
     */
    public void setDigit(char digit)
    {
        // If the check throws, the previous digit remains.
        DigitGrammar.digitToIndex(digit);
        this.digit = new Character(digit);
    }

    /**
     * Overridden to test for digit as well.
     */
    public boolean equals(Object object)
    {
        if (!super.equals(object) || !(object instanceof DigitExpression))
        {
	    return false;
	}
        DigitExpression d = (DigitExpression)object;
	// A null digit equals only another null digit.
	return digit == null ? d.digit == null : digit.equals(d.digit);
    }
    

    /**
     * Overridden to include digit's hash code.
     */
    public int hashCode()
    {
	int sh = super.hashCode();
        // A null digit contributes nothing, which stays consistent with equals.
        return digit == null ? sh : sh ^ digit.hashCode();
    }
    

    /**
     * Returns string form of expression.
     *
     * @see #paramString
     */
    public String toString()
    {
        return "DigitExpression[" + paramString() + "]";
    }

    /**
     * Overridden.
     */
    public String paramString()
    {
        return super.paramString() + ",digit=" + digit;
    }

    /**
     * Needed for serialization versioning, so that the super-class can
     * declare non-transient instance data without worrying about
     * subclassing.
     */
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	// The version int precedes the field; only the current version is accepted.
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
	// The stored digit is not passed through digitToIndex again on read.
	digit = (Character)in.readObject();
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
	out.writeObject(digit);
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
