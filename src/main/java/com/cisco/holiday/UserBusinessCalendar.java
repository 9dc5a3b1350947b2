package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A name only business calendar that allocations a set of user defined
 * holidays, such as company holidays, that are not covered by a set
 * of base holidays <code>BaseBusinessCalendar</code>, which correspond
 * to country-specific holidays.
 */

public class UserBusinessCalendar extends NameBusinessCalendar
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    static final long serialVersionUID         = 720000001110338167L;
    /**
     * Written first in each stream; readObject rejects any other value.
     */
    private static final int CURRENT_VERSION   = 1;


    /**
     * Default (empty) <code>UserBusinessCalendar</code>.
     */
    private UserBusinessCalendar()
    {
    }


    /**
     * Constructs an empty <code>UserBusinessCalendar</code> for the
     * specified name.
     *
     * @param name      the name of the calendar
     */

    public UserBusinessCalendar(final String name)
    {
        // Passes a null locale; use the two-argument constructor to supply one.
        super(name, null);
    }


    /**
     * Constructs an empty <code>UserBusinessCalendar</code> for the
     * specified name.
     *
     * @param name      the name of the calendar
     * @param locale    the locale of the calendar
     */

    public UserBusinessCalendar(final String name, final Locale locale)
    {
        super(name, locale);
    }


    public boolean equals(final Object object)
    {
        // Requires the other object to be a UserBusinessCalendar before the superclass comparison
        // is consulted.
        return (   object instanceof UserBusinessCalendar
                && super.equals(object));
    }


    public String toString()
    {
        return "CAL[" + super.toString() + "]";
    }


    //-------------------------------------------------------------------------
    // Serializable methods
    //-------------------------------------------------------------------------

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        final int v = in.readInt();

        if (v == CURRENT_VERSION)
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }


    private void writeObject(final ObjectOutputStream out) throws IOException
    {
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }


    /**
     * Empty, matching writeObjectCurrentVersion, which writes nothing after the version number.
     */
    private void readObjectCurrentVersion(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    }


    private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException
    {
    }


    /**
     * Any version other than CURRENT_VERSION stops deserialization with an IOException.
     */
    private void readObjectIncompatibleVersion(final int version, final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
