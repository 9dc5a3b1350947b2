/*
 * Describes a credit card expiration date prompt by passing a fixed type key, a year, a month and
 * an optional day to GeneratedPrompt. Every constructor and setArgs overload keeps the order year,
 * month, day and boxes ints with Integer.valueOf. getConstructors advertises the three-value
 * default shape and the two-value "short.form". Serialization writes and checks only a version
 * int.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Synthesizes a prompt for a credit card expiration date, given as year, month and optionally day.
 */
public class GeneratedCreditCardExpirationDate extends GeneratedPrompt
{
    public static final String TYPE = "creditcard.expiration.date";
    public static final String DEFAULT_CTOR = "default";

    // support for serializable
    static final long serialVersionUID = 6811449657046414686L;
    private static final int CURRENT_VERSION = 1;


    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }


    /**
     * Builds a new array on each call; the default descriptor lists three Number fields, and
     * "short.form" leaves out the day.
     */
    public static final Constructor[] getConstructors()
    {
        return new Constructor[]
        {
                new Constructor(TYPE, DEFAULT_CTOR, new Field[] {new Field("year", Number.class), new Field("month", Number.class), new Field("day", Number.class)}),
                new Constructor(TYPE, "short.form", new Field[] {new Field("year", Number.class), new Field("month", Number.class)}),
        };
    }


    /**
     * Passes two values, year then month, the same count and order as "short.form".
     */
    public GeneratedCreditCardExpirationDate(int year, int month)
    {
    	super(TYPE, Integer.valueOf(year), Integer.valueOf(month));
	}


    /**
     * Passes three values, year, month and day, in the default descriptor's field order.
     */
    public GeneratedCreditCardExpirationDate(int year, int month, int day)
	{
        super(TYPE, Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
    }


    public GeneratedCreditCardExpirationDate(Number year, Number month)
    {
        super(TYPE, year, month);
    }


    public GeneratedCreditCardExpirationDate(Number year, Number month, Number day)
    {
        super(TYPE, year, month, day);
    }


    /**
     * The array goes through unchanged; the typed overloads build theirs in year, month, day
     * order.
     */
    public GeneratedCreditCardExpirationDate(Object[] args)
	{
    	super(TYPE, args);
	}


	/**
	 * Each overload boxes its values, wraps them in a new array and replaces the prompt's values
	 * through setArgs(Object[]).
	 */
	public void setArgs(int year, int month)
	{
		setArgs(new Object[] {Integer.valueOf(year), Integer.valueOf(month)});
	}


	public void setArgs(int year, int month, int day)
	{
		setArgs(new Object[] {Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)});
	}


	public void setArgs(Number year, Number month)
	{
		setArgs(new Object[] {year, month});
	}


	public void setArgs(Number year, Number month, Number day)
	{
		setArgs(new Object[] {year, month, day});
	}


    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {

    }


    /**
     * Streams carrying any version other than CURRENT_VERSION are refused with an IOException.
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


    /**
     * for versioning support, this method is best left alone.  Modify the inner
     * methods instead.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only the version int is written for this class, ahead of an empty payload, so readObject
        // can check it first.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
}
