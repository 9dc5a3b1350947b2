package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * <p>
 * A holiday that corresponds to a absolute annual date
 * for a specified day of week.
 * </p>
 * <p>
 * Examples: The first Sunday in April, the third Friday in May,
 * the last Monday in May, etc.
 * </p>
 */
public class DayOfWeekInMonthHoliday
    extends AnnualHoliday
{
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 783938389323232327L;

    private static final int CURRENT_VERSION = 1;

    /**
     * nth is 0 for the last occurrence and 1-4 for the first to fourth. dow runs from
     * Calendar.SUNDAY (1) to Calendar.SATURDAY (7), and month runs from 0 to 11.
     */
    private int nth;
    private int dow;
    private int month;

    /**
     * Creates a DayOfWeekInMonthHoliday, defaulting to the
     * "first Monday of the year."
     */
    public DayOfWeekInMonthHoliday()
    {
        super();
        // The default is the first Monday of January.
        this.nth = 1;
        this.dow = Calendar.MONDAY;
        this.month = Calendar.JANUARY;
    }

    /**
     * Creates a DayOfWeekInMonthHoliday for corresponding
     * to the specified day of month, day of week and month.
     *
     * @param nth The number of relevant days to count up after the first so
     *            as to arrive at the <b>nth DOW in this month</b>.
     *            If you intend to specify the last relevant day just specify 0.
     * @param dow The intended day of week. ({@link Calendar#SUNDAY},
     *            {@link Calendar#MONDAY}, {@link Calendar#SATURDAY}, etc)
     * @param month The intended month. ({@link Calendar#JANUARY},
     *              {@link Calendar#MAY}, {@link Calendar#DECEMBER}, etc)
     */
    public DayOfWeekInMonthHoliday(final int nth,
                                   final int dow,
                                   final int month)
    {
        super();
        this.setDayOfWeekInMonth(nth, dow, month);
    }

    /**
     * Creates a named DayOfWeekInMonthHoliday for corresponding
     * to the specified day of month, day of week and month.
     *
     * @param name  The name of the holiday.
     * @param nth The number of relevant days to count up after the first so
     *            as to arrive at the <b>nth DOW in this month</b>.
     *            If you intend to specify the last relevant day just specify 0.
     * @param dow The intended day of week. ({@link Calendar#SUNDAY},
     *            {@link Calendar#MONDAY}, {@link Calendar#SATURDAY}, etc)
     * @param month The intended month. ({@link Calendar#JANUARY},
     *              {@link Calendar#MAY}, {@link Calendar#DECEMBER}, etc)
     */
    public DayOfWeekInMonthHoliday(final String name,
                                   final int nth,
                                   final int dow,
                                   final int month)
    {
        super(name);
        this.setDayOfWeekInMonth(nth, dow, month);
    }

    /**
     * Creates a possibly adjustable DayOfWeekInMonthHoliday for
     * corresponding to the specified day of month, day of week and month.
     *
     * @param nth The number of relevant days to count up after the first so
     *            as to arrive at the <b>nth DOW in this month</b>.
     *            If you intend to specify the last relevant day just specify 0.
     * @param dow The intended day of week. ({@link Calendar#SUNDAY},
     *            {@link Calendar#MONDAY}, {@link Calendar#SATURDAY}, etc)
     * @param month The intended month. ({@link Calendar#JANUARY},
     *              {@link Calendar#MAY}, {@link Calendar#DECEMBER}, etc)
     * @param adjustable Is this holiday adjustable?
     */
    public DayOfWeekInMonthHoliday(final int nth,
                                   final int dow,
                                   final int month,
                                   final boolean adjustable)
    {
        super(adjustable);
        this.setDayOfWeekInMonth(nth, dow, month);
    }

    /**
     * Creates a named possibly adjustable DayOfWeekInMonthHoliday
     * for corresponding to the specified day of month, day of week and month.
     *
     * @param name  The name of the holiday.
     * @param nth The number of relevant days to count up after the first so
     *            as to arrive at the <b>nth DOW in this month</b>.
     *            If you intend to specify the last relevant day just specify 0.
     * @param dow The intended day of week. ({@link Calendar#SUNDAY},
     *            {@link Calendar#MONDAY}, {@link Calendar#SATURDAY}, etc)
     * @param month The intended month. ({@link Calendar#JANUARY},
     *              {@link Calendar#MAY}, {@link Calendar#DECEMBER}, etc)
     * @param adjustable Is this holiday adjustable?
     */
    public DayOfWeekInMonthHoliday(final String name,
                                   final int nth,
                                   final int dow,
                                   final int month,
                                   final boolean adjustable)
    {
        super(name, adjustable);
        this.setDayOfWeekInMonth(nth, dow, month);
    }

    /**
     * <p>
     * Sets the holiday day of week, month and nth count.
     * </p>
     *
     * @param nth The number of relevant days to count up after the first so
     *            as to arrive at the <b>nth DOW in this month</b>.
     *            If you intend to specify the last relevant day just specify 0.
     * @param dow The intended day of week. ({@link Calendar#SUNDAY},
     *            {@link Calendar#MONDAY}, {@link Calendar#SATURDAY}, etc)
     * @param month The intended month. ({@link Calendar#JANUARY},
     *              {@link Calendar#MAY}, {@link Calendar#DECEMBER}, etc)
     */
    public void setDayOfWeekInMonth(final int nth,
                                    final int dow,
                                    final int month)
    {
        // nth is capped at 4 because every month has at least 28 days, so a fourth occurrence of
        // any weekday always exists and a fifth may not.
        if (nth < 0 || nth > 4)
        {
            throw new IllegalArgumentException("invalid nth count: " + nth);
        }
        if (dow < 1 || dow > 7)
        {
            throw new IllegalArgumentException("invalid day: " + dow);
        }
        if (month < 0 || month > 11)
        {
            throw new IllegalArgumentException("invalid month: " + month);
        }

        // Fields are assigned only after all three checks pass, so a rejected call leaves the
        // holiday unchanged.
        this.nth = nth;
        this.dow = dow;
        this.month = month;
    }

    /**
     * Sets up how to count the nth count of this holiday.
     *
     * @param nth The new nth count.
     */
    public void setNth(final int nth)
    {
        // The single-field setters need no cross-checks, because any in-range combination yields a
        // valid date.
        if (nth < 0 || nth > 4)
        {
            throw new IllegalArgumentException("invalid nth count: " + nth);
        }
        this.nth = nth;
    }

    /**
     * Sets up how to calculate the day of week for this holiday.
     *
     * @param dow The day of week.
     */
    public void setDOW(final int dow)
    {
        if (dow < 1 || dow > 7)
        {
            throw new IllegalArgumentException("invalid day: " + dow);
        }
        this.dow = dow;
    }

    /**
     * Sets up the month for this holiday.
     *
     * @param month The month.
     */
    public void setMonth(final int month)
    {
        if (month < 0 || month > 11)
        {
            throw new IllegalArgumentException("invalid month: " + month);
        }
        this.month = month;
    }

    /**
     * Gets the holiday's nth count.
     *
     * @return The holiday nth count as specified in the constructor.
     */
    public int getNth()
    {
        return this.nth;
    }

    /**
     * Gets the holiday's day of week. ({@link Calendar#SUNDAY}, {@link Calendar#MONDAY}, etc)
     *
     * @return The holiday day of week as specified in the constructor.
     */
    public int getDOW()
    {
        return this.dow;
    }

    /**
     * Gets the holiday's month. ({@link Calendar#JANUARY}, {@link Calendar#MAY}, etc)
     *
     * @return The holiday month as specified in the constructor.
     */
    public int getMonth()
    {
        return this.month;
    }

    /**
     * <p>
     * Gets the date that this holiday falls on this
     * year.
     * </p>
     * 
     *
     * @param year The year of holiday
     */
    public SimpleDate getDate(final int year)
    {
        // For nth 0, the search walks back from the last day of the month, at most 6 days.
        // Example: the last Monday of May 2023 starts at Wednesday May 31 and steps back to May
        // 29.
        if (nth == 0)
        {
            // monthLength takes the year, so February's last day follows leap years.
            SimpleDate date =
                new SimpleDate(SimpleDate.monthLength(month, year), month, year);

            int days = date.getDays();
            // Both loops end only if SimpleDate.getDOW uses the same 1-7 numbering as dow.
            while (SimpleDate.getDOW(days) != dow)
            {
                --days;
            }
            date.setDays(days);
            date.setDescription(getName()).clear().addHoliday(this);
            return date;
        }
        else
        {
            // The search walks forward from the 1st to the first matching weekday (day 1-7), then
            // adds whole weeks. Example: the fourth Thursday of November 2023 starts at Wednesday
            // November 1, stops at November 2 and adds 21 days to reach November 23.
            SimpleDate date = new SimpleDate(1, month, year);
            int days = date.getDays();
            while (SimpleDate.getDOW(days) != dow)
            {
                ++days;
            }
            // With nth at most 4, the result is at most day 7 + 21 = 28, so it never leaves the
            // month.
            date.setDays(days + 7 * (nth - 1));
            date.setDescription(getName()).clear().addHoliday(this);
            return date;
        }
    }

    /**
     * <p>
     * Gets a non-cryptographic number that is suitable for use in a hash-table
     * situations.
     * </p>
     * 
     *
     * @return A non-cryptographic "integer that may represent this object
     *         without too much collisions".
     */
    public int hashCode()
    {
        // This uses the same fields as equals, so equal holidays hash alike.
        return super.hashCode() ^ nth ^ dow ^ month;
    }

    /**
     * <p>
     * Determines if this instance of this holiday is equivalent to
     * another similar instance.
     * </p>
     * 
     *
     * @param object The other object to compare with.
     * @return true if <code>object</code> is the same class and has the
     *         same configuration. False otherwise.
     */
    public boolean equals(final Object object)
    {
        // The parent's check runs first; the three fields are compared only for the same class.
        if (object instanceof DayOfWeekInMonthHoliday && super.equals(object))
        {
            DayOfWeekInMonthHoliday h = (DayOfWeekInMonthHoliday) object;
            if (nth != h.nth)
            {
                return false;
            }
            if (dow != h.dow)
            {
                return false;
            }
            return month == h.month;
        }
        return false;
    }

    /**
     * Reads this object from a stream of bytes.
     *
     * @param in The stream of bytes to read this object from.
     * @exception IOException is thrown when the stream has read or runs
     *                        into an error.
     * @exception ClassNotFoundException is thrown when one of the stream
     *                                   tries to refer to a class that cannot be found
     *                                   at runtime.
     */
    private void readObject(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        final int v = in.readInt();
        if (v == CURRENT_VERSION)
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes this object to a stream of bytes.
     *
     * @param out The stream of bytes that this object needs to be serialized
     * into.
     * @exception IOException is thrown when the stream encounters an error or
     * corruption
     * when being written to.
     */
    private void writeObject(final ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads the objet assuming the same version as this version of the class.
     *
     * @param in The stream of bytes to read this object from.
     * @exception IOException is thrown when the stream has read or runs
     *                        into an error.
     * @exception ClassNotFoundException is thrown when one of the stream
     *                                   tries to refer to a class that cannot be found
     *                                   at runtime.
     */
    private void readObjectCurrentVersion(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The stream order month, dow, nth must match writeObjectCurrentVersion, and it differs
        // from the constructor's parameter order.
        month = in.readInt();
        dow = in.readInt();
        nth = in.readInt();
    }

    /**
     * Writes the object assuming the same version as this version of the class.
     *
     * @param out The stream of bytes that this object needs to be serialized
     * into.
     * @exception IOException is thrown when the stream encounters an error or
     * corruption
     * when being written to.
     */
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(month);
        out.writeInt(dow);
        out.writeInt(nth);
    }

    /**
     * Reads the objet assuming a potentially incompatible version of
     * the class.
     *
     * @param version The version that we need to read from.
     * @param in The stream of bytes to read this object from.
     * @exception IOException is thrown when the stream has read or runs
     *                        into an error.
     * @exception ClassNotFoundException is thrown when one of the stream
     *                                   tries to refer to a class that cannot be found
     *                                   at runtime.
     */
    private void readObjectIncompatibleVersion(final int version,
                                               final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Any version other than CURRENT_VERSION fails with an IOException.
        throw new IOException("unsupported version format: " + version);
    }

}
