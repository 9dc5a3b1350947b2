package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A holiday that is derived from Easter's date (Easter Sunday).
 */
public class EasterSunday
    extends AnnualHoliday
{
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 783938389323244444L;

    private static final int CURRENT_VERSION = 1;

    /**
     * Creates a EasterSunday holiday.
     */
    public EasterSunday()
    {
	super();
    }

    /**
     * Creates a named EasterSunday holiday.
     *
     * @param name The name of the holiday.
     */
    public EasterSunday(final String name)
    {
	super(name);
    }

    /**
     * Creates a named and possibly adjustable EasterSunday holiday.
     *
     * @param name The name of the holiday.
     * @param adjustable Is this holiday adjustable by calendars?
     */
    public EasterSunday(final String name, final boolean adjustable)
    {
	super(name, adjustable);
    }

    /**
     * Gets the actual easter sunday date for the given <code>year</code>.
     *
     * @param year The year to get the date for.
     * @return Easter's date for this <code>year</code>.
     */
    public SimpleDate getDate(final int year)
    {
	final int y = year;
	// Years outside 1970-9999 are rejected before any computing.
	if (year < 1970 || year > 9999)
	{
	    throw new IllegalArgumentException("invalid year: " + y);
	}

	// This is the Gregorian Easter computation, with integer division throughout. Example for
	// 2024: y1 = 10, h = 4, r = 5 and m = 0, so d = 123, which gives month 3 and day 31, March 31.
	int y1 = y % 19;
	int y2 = y / 100;
	int y3 = y % 100;
	int y4 = y2 / 4;
	int y5 = y2 % 4;

	int p = (y2 + 8) / 25;
	int p1 = (y2 - p + 1) / 3;
	int h = (y2 - y4 - p1 + 19 * y1 + 15) % 30;

	int i = y3 / 4;
	int k = y3 % 4;
	int r = (32 + 2 * y5 + 2 * i - h - k) % 7;
	int m = (y1 + 11 * h + 22 * r) / 451;
	int d = (h + r - 7 * m + 114);
	int month =  d / 31;           // month: 3 == mar, 4 == apr
	d = d % 31 + 1;

        // The month is converted to SimpleDate's 0-based numbering, and the result always falls
        // between March 22 and April 25.
        SimpleDate date = new SimpleDate(d, month - 1, y);
	date.setDescription(getName()).clear().addHoliday(this);
	return date;
    }

    // Documentation copied from the immediate parent.
    public boolean equals(final Object object)
    {
	// There are no own fields, so equality is the parent's check plus the class.
	return (object instanceof EasterSunday) && super.equals(object);
    }

    // Documentation copied from the immediate parent.
    private void readObject(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
	final int v = in.readInt();
	if (v == CURRENT_VERSION)
	    readObjectCurrentVersion(in);
	else
	    readObjectIncompatibleVersion(v, in);
    }

    // Documentation copied from the immediate parent.
    private void writeObject(final ObjectOutputStream out)
        throws IOException
    {
	out.writeInt(CURRENT_VERSION);
	writeObjectCurrentVersion(out);
    }

    // Documentation copied from the immediate parent.
    private void readObjectCurrentVersion(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
    }

    // Documentation copied from the immediate parent.
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
    }

    // Documentation copied from the immediate parent.
    private void readObjectIncompatibleVersion(final int version,
					       final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }

}
