/*
 * Describes a credit card number prompt by passing a fixed type key and the number, as a String,
 * to GeneratedPrompt. The single descriptor from getConstructors declares one String field named
 * number. Serialization writes and checks only a version int.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Synthesizes a prompt for credit card numbers, given as a string.
 */
public class GeneratedCreditCardNumber extends GeneratedPrompt
{
    public static final String TYPE = "creditcard.number";
    public static final String DEFAULT_CTOR = "default";

    // support for serializable
    static final long serialVersionUID = 8880823102797074644L;
    private static final int CURRENT_VERSION = 1;


    public static final Constructor[] getConstructors()
    {
        return new Constructor[]
        {
                new Constructor(TYPE, DEFAULT_CTOR, new Field("number", String.class)),
        };
    }


    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }


    /**
     * The string is passed through as given; its characters are not parsed or checked here.
     */
    public GeneratedCreditCardNumber(String numericString)
	{
		super(TYPE, numericString);
    }


    /**
     * Array form for callers that hold values generically; its one element takes the place of the
     * string.
     */
    public GeneratedCreditCardNumber(Object[] args)
	{
		super(TYPE, args);
	}


	public void setArgs(String numericString)
	{
		setArgs(new Object[] {numericString});
	}


    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {

    }


    /**
     * Any version other than CURRENT_VERSION fails with an IOException that carries that number.
     */
    private void readObjectIncompatibleVersion(int incomingVersion, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + incomingVersion);
    }


    /**
     * for versioning support, this method is best left alone.  Modify the inner
     * methods instead.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        int version = in.readInt();

        if (version == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(version, in);
        }
    }


    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {

    }


    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Written before anything else so readObject can read it and compare it first.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
}
