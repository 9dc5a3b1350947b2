package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A holiday that corresponds to a specific day-Of-month and month.
 * Ex: "New Year."
 */
public class DayOfMonthHoliday
    extends AnnualHoliday
{
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 783738376383632427L;

    /**
     * This is written ahead of the fields, and readObject rejects any other value.
     */
    private static final int CURRENT_VERSION = 1;

    private int day;
    private int month;

    /**
     * Creates a DayOfMonthHoliday, defaulting to the
     * &quot;January 1&quot; holiday.
     */
    public DayOfMonthHoliday()
    {
	super();
	// The default is January 1, with the month 0-based.
	day = 1;
	month = 0;
    }

    /**
     * Creates a DayOfMonthHoliday for the specified
     * month and day-of-month.
     *
     * @param day The day of month (1-31)
     * @param month The month (0-11)
     */
    public DayOfMonthHoliday(int day, int month)
    {
	super();
	setDayOfMonth(day, month);
    }

    /**
     * Creates a named DayOfMonthHoliday for the specified
     * month and day-of-month.
     *
     * @param name The name of the holiday.
     * @param day The day of month (1-31)
     * @param month The month (0-11)
     */
    public DayOfMonthHoliday(String name, int day, int month)
    {
	super(name);
	setDayOfMonth(day, month);
    }

    /**
     * Creates a possibly adjustable DayOfMonthHoliday for the specified
     * month and day-of-month.
     *
     * @param day The day of month (1-31)
     * @param month The month (0-11)
     * @param adjustable Is this holiday adjustable?
     */
    public DayOfMonthHoliday(int day, int month, boolean adjustable)
    {
	super(adjustable);
	setDayOfMonth(day, month);
    }

    /**
     * Creates a named and possibly adjustable DayOfMonthHoliday for the specified
     * month and day-of-month.
     *
     * @param name The name of the holiday.
     * @param day The day of month (1-31)
     * @param month The month (0-11)
     * @param adjustable Is this holiday adjustable?
     */
    public DayOfMonthHoliday(String name, int day, int month, boolean adjustable)
    {
	super(name, adjustable);
	setDayOfMonth(day, month);
    }

    /**
     * Sets the holiday day and month.
     *
     * @param day The day of month (1-31)
     * @param month The month (0-11)
     */
    public void setDayOfMonth(int day, int month)
    {
	// The month is checked first because the day rule below depends on it.
	if (month < 0 || month > 11)
	{
	    throw new IllegalArgumentException("invalid month: " + month);
	}

	// Only February (month 1) gets a tighter cap, and it allows 29; day 31 passes here even for
	// 30-day months.
	if (day < 1 || day > 31 || (day > 29 && month == 1))
	{
	    throw new IllegalArgumentException("invalid day of month: " + day);
	}

	this.month = month;
	this.day = day;
    }

    /**
     * Overrides the day-of-month for this holiday.
     *
     * @param day The new day of month (1-31)
     */
    public void setDay(int day)
    {
        if (day < 1)
        {
            throw new IllegalArgumentException("invalid day of month: " + day);
        }
        // The day is validated against the month already stored.
        if (day > 31 || (day > 29 && this.month == 1))
        {
            throw new IllegalArgumentException("invalid day of month: " + day +
                                               " for month: " + this.month);
        }
        this.day = day;
    }

    /**
     * Overrides this Holiday's month.
     *
     * @param month the new month (0-11)
     */
    public void setMonth(int month)
    {
        if (month < 0 || month > 11)
        {
            throw new IllegalArgumentException("invalid month: " + month);
        }
        // Make sure the current day is not going to be impacted
        // by changing the month.
        if (day < 1 || day > 31 || (day > 29 && month == 1))
        {
            throw new IllegalArgumentException("invalid month: " + month +
                                               " with " + this.day + " days");
        }
        this.month = month;
    }

    /**
     * Gets the day of month for this holiday.
     *
     * @return The day of month.
     */
    public int getDay()
    {
	return day;
    }

    /**
     * Gets the month day of this holiday.
     *
     * @return The month (0-11)
     */
    public int getMonth()
    {
	return month;
    }

    /**
     * Gets the date that this holiday fall on this <code>year</code>.
     *
     * @param year The year of holiday
     */
    public SimpleDate getDate(int year)
    {
	try
	{
	    // Each call builds a new SimpleDate tagged with this holiday and its name.
	    SimpleDate d = new SimpleDate(day, month, year);
	    d.setDescription(getName()).clear().addHoliday(this);
	    return d;
	}
	catch (IllegalArgumentException ex)
	{
	    // A Feb 29th holiday in a year that is NOT a leap year
	    // falls back to March 1st.
	    if (month == 1 && day == 29
		&& !SimpleDate.isLeapYear(year))
	    {
		SimpleDate d = new SimpleDate(1, 2, year);
		d.setDescription(getName()).clear().addHoliday(this);
		return d;
	    }
	    // Any other invalid date is rethrown unchanged.
	    throw ex;
	}
    }

    // Documentation copied from the immediate parent.
    public int hashCode()
    {
	// This uses the same fields as equals, so equal holidays hash alike.
	return super.hashCode() ^ day ^ month;
    }

    // Documentation copied from the immediate parent.
    public boolean equals(Object object)
    {
	if (object instanceof DayOfMonthHoliday && super.equals(object))
	{
	    DayOfMonthHoliday h = (DayOfMonthHoliday)object;
	    if (day != h.day)
	    {
		return false;
	    }
	    return month == h.month;
	}
	return false;
    }

    // Documentation copied from the immediate parent.
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
	final int v = in.readInt();
	if (v == CURRENT_VERSION)
	    readObjectCurrentVersion(in);
	else
	    readObjectIncompatibleVersion(v, in);
    }

    // Documentation copied from the immediate parent.
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
	out.writeInt(CURRENT_VERSION);
	writeObjectCurrentVersion(out);
    }

    // Documentation copied from the immediate parent.
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
	// The read order must match writeObjectCurrentVersion: month, then day.
	month = in.readInt();
	day = in.readInt();
    }

    // Documentation copied from the immediate parent.
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
	out.writeInt(month);
	out.writeInt(day);
    }

    // Documentation copied from the immediate parent.
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Any version other than CURRENT_VERSION fails instead of guessing a layout.
        throw new IOException("unsupported version format: " + version);
    }

}
