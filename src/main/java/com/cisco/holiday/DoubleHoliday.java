package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A holiday that "doubles" the holiday day that another holiday
 * falls on.
 */
public class DoubleHoliday
    extends RelativeHoliday
{
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 988232323232323231L;

    private static final int CURRENT_VERSION = 1;

    /**
     * Creates an unnamed DoubleHoliday.
     */
    public DoubleHoliday()
    {
	super();
    }

    /**
     * Creates a DoubleHoliday for an <code>AnnualHoliday</code>.
     *
     * @param relative The holiday (of type <code>AnnualHoliday</code>)
     *	to base this new holiday on.
     */
    public DoubleHoliday(final AnnualHoliday relative)
    {
	super(relative);
    }

    /**
     * Creates a named DoubleHoliday for an <code>AnnualHoliday</code>.
     *
     * @param name The name of the holiday.
     * @param relative The holiday (of type <code>AnnualHoliday</code>)
     *	to base this new holiday on.
     */
    public DoubleHoliday(final String name, final AnnualHoliday relative)
    {
	super(name, relative);
    }

    /**
     * Creates a named and possibly adjustable DoubleHoliday for an
     * <code>AnnualHoliday</code>.
     *
     * @param name The name of the holiday.
     * @param relative The holiday (of type <code>AnnualHoliday</code>)
     *	to base this new holiday on.
     * @param adjustable Is this holiday adjustable?
     */
    public DoubleHoliday(final String name, final AnnualHoliday relative, final boolean adjustable)
    {
	super(name, relative, adjustable);
    }

    /**
     * Sees if <code>date</code> falls on either day of this holiday.
     *
     * @param date The date to test.
     * @param year The year corresponding to <code>date</code>
     * @param calendar The calendar to adjust dates against (or
     *    null if adjustment doesn't matter).
     * @param adjusting Whether the holiday dates get adjusted by
     *    <code>calendar</code>.
     *
     * @return True if <code>date</code> falls on either day of
     *	this holiday in <code>year</code>. False otherwise.
     */
    protected boolean isHoliday(final SimpleDate date, final int year,
			        final BusinessCalendar calendar,
                                final boolean adjusting)
    {
	// getDate returns day 1, described as "[day 1]".
	SimpleDate odate = getDate(year);
	// Without adjustment hdate and odate are the same object, so the addDays below also moves
	// hdate to day 2.
	SimpleDate hdate = odate;
	if (adjusting)
	{
	    // calendar must be non-null whenever adjusting is true.
	    hdate = calendar.adjust(odate);
	}
	if (date.isOn(hdate))
	{
	    return true;
	}
        // We need to use an separate instance when alternating
        // so that we don't accidentally double execute something.
        // ---
        SimpleDate offdate = (hdate == odate) ?
            (SimpleDate)hdate.clone() : hdate;
	// This shifts odate in place to day 2; offdate still holds day 1 because it was cloned when no
	// adjustment produced a separate object.
	odate.addDays(1);
	if (adjusting)
	{
	    // Day 2 is adjusted with day 1's adjusted date passed alongside.
	    hdate = calendar.adjust(odate, offdate);
	}
	return date.isOn(hdate);
    }

    /**
     * Computes the adjusted next date (if any) by this holiday
     * that comes after the date specified.
     *
     * @param date The date to start looking from.
     * @param calendar The calendar to adjust dates against (or
     *    null if adjustment doesn't matter).
     *
     * @return The earliest date (adjusted, if in effect) that this
     *    holiday falls on and that comes after <code>date</code>.
     *    If the holiday is not observed, null is returned.
     */
    public SimpleDate nextHolidayDate(final SimpleDate date,
				      final BusinessCalendar calendar)
    {
	if (!observed)
	{
	    return null;
	}
        // Adjustment only happens if the holiday itself is adjustable
        // and if the calendar is interested in knowing about holiday
	// adjustments.
        // ---
        boolean adjusting =
            isAdjustable() && calendar != null && calendar.isAdjusting();

	final int year = date.getYear();
        int yearToCalculate = year;
        if (adjusting)
        {
            // An adjusted date may move into the neighbouring year,
            // so start looking one year earlier.
            // ---
            --yearToCalculate;
        }
	// The loop ends once a year yields a date after date, and the year only increases. Example:
	// with Christmas as the relative and date December 26, 2023, neither day is strictly after it,
	// so the loop returns December 25, 2024.
	while (true)
	{
	    final SimpleDate odate = getDate(yearToCalculate);
	    SimpleDate hdate = odate;
            if (adjusting)
            {
                hdate = calendar.adjust(odate);
            }
	    if (hdate.isAfter(date))
	    {
		if (adjusting)
		{
		    // Day 2 may be adjusted to a day before day 1; the earlier one comes first.
		    SimpleDate hdate2 = calendar.adjust(((SimpleDate)odate.clone()).addDays(1), hdate);
		    if (hdate2.isAfter(date) && hdate2.isBefore(hdate))
			return hdate2.setDescription(getName() + " [day 2]").clear().addHoliday(this);
		}
		return hdate;
	    }
            // We need to use an separate instance when alternating
            // so that we don't accidentally double execute something.
            // ---
            SimpleDate offdate = (hdate == odate) ?
                (SimpleDate)hdate.clone() : hdate;
	    odate.addDays(1);
	    if (adjusting)
            {
                hdate = calendar.adjust(odate, offdate);
            }
	    if (hdate.isAfter(date))
	    {
                // Only day 2 is relabelled here; day 1 keeps the "[day 1]" description set by
                // getDate.
                hdate.setDescription(getName() + " [day 2]").
                    clear().addHoliday(this);
		return hdate;
	    }
	    yearToCalculate++;
	}
    }


    /**
     * Proxies the date from the <code>relative</code> holiday's
     * patterns.
     *
     * @param year The year for which to run this proxy
     * @return Date from relative holiday
     */
    public SimpleDate getDate(final int year)
    {
	SimpleDate date = super.getDate(year);
	date.setDescription(getName() + " [day 1]").
            clear().addHoliday(this);
	return date;
    }

    // Documentation copied from the immediate parent.
    public boolean equals(final Object object)
    {
	// There are no own fields, so equality is the parent's check plus the class.
	return (object instanceof DoubleHoliday) && super.equals(object);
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
	// Only the version number is written, because this class adds no fields.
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
        // Any version other than CURRENT_VERSION fails with an IOException.
        throw new IOException("unsupported version format: " + version);
    }

}
