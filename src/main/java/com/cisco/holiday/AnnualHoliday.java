package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Annual holiday.
 * <p>
 * Annual holiday is a holiday that occurs every year. Its date can be calculated for a year. Unless otherwise
 * specified, annual holidays are nonadjustable.
 *
 */
public abstract class AnnualHoliday extends Holiday
{
    /**
     * Serial version identifier.
     *
     * @serial
     */
    static final long serialVersionUID = 900111223322328167L;

    /**
     * Version identifier for serialization.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Adjustable. Default is false.
     *
     * @serial
     */
    protected boolean adjustable;

    /**
     * Construct unadjustable.
     */
    public AnnualHoliday()
    {
        // Annual holidays are unadjustable unless stated otherwise.
        this(false);
    }

    /**
     * Construct unadjustable with specified name.
     *
     * @param name holiday name
     */
    public AnnualHoliday(String name)
    {
        // The holiday starts unadjustable.
        this(name, false);
    }

    /**
     * Construct with specified adjustable.
     *
     * @param adjustable adjustable if true, otherwise unadjustable
     */
    public AnnualHoliday(boolean adjustable)
    {
        this.adjustable = adjustable;
    }

    /**
     * Construct with specified name and adjustable.
     *
     * @param name       holiday name
     * @param adjustable adjustable if true, otherwise unadjustable
     */
    public AnnualHoliday(String name, boolean adjustable)
    {
        super(name);
        // The name goes to the superclass, and only the flag is kept here.
        this.adjustable = adjustable;
    }

    /**
     * Returns if the holiday date of the specified year matches the date. Convenience method.
     *
     * @param date      date
     * @param year      year of the holiday date
     * @param calendar  business calendar
     * @param adjusting adjust holiday date with the business calendar if true
     * @return true if matches, otherwise false
     */
    protected boolean isHoliday(SimpleDate date, int year, BusinessCalendar calendar, boolean adjusting)
    {
        // Convert to an observed holiday if necessary.
        SimpleDate odate = getDate(year);
        // The calendar is dereferenced only when adjusting, so a null calendar is allowed when
        // adjusting is false.
        SimpleDate hdate = odate;
        if (adjusting)
        {
            hdate = calendar.adjust(odate);
        }

        // The result is compared with the possibly adjusted date, not the date getDate returned.
        return date.isOn(hdate);
    }

    /**
     * Return if adjustable.
     *
     * @return adjustable if true, otherwise unadjustable
     */
    public boolean isAdjustable()
    {
        return adjustable;
    }

    /**
     * Set adjustable.
     *
     * @param adjustable adjustable if true, otherwise unadjustable
     */
    public void setAdjustable(boolean adjustable)
    {
        this.adjustable = adjustable;
    }

    /**
     * Returns date for specified year.
     *
     * @param year year
     * @return date
     */
    public abstract SimpleDate getDate(int year);

    /**
     * Returns if holidays match. No business calendar is used, so no adjustments are made.
     *
     * @param date date
     * @return true if matches, otherwise false
     */
    public @Override
    boolean isHoliday(SimpleDate date)
    {
        // A null calendar disables adjustment, even when the holiday is adjustable.
        return isHoliday(date, null);
    }

    /**
     * Returns if holidays match, adjusting for the provided business calendar.
     *
     * @param date        date
     * @param calendar    business calendar
     * @return true if matches, otherwise false
     */
    public @Override
    boolean isHoliday(SimpleDate date, BusinessCalendar calendar)
    {
        // Adjustments only made if adjustable and business calendar supplied and adjusting.
        if (!observed)
        {
            // An unobserved holiday never matches.
            return false;
        }

        // The null test precedes isAdjusting(), so a null calendar never causes a
        // NullPointerException.
        boolean adjusting = isAdjustable() && (calendar != null) && calendar.isAdjusting();
        int year = date.getYear();
        if (isHoliday(date, year, calendar, adjusting))
        {
            return true;
        }
        // Adjustment, an offset or a run of several days can carry a holiday across a year
        // boundary. An early-January holiday moved back into December is found by the year + 1
        // check, and a late-December holiday moved or running into January by the year - 1 check.
        // This assumes a shift of less than a year.
        if (isHoliday(date, year - 1, calendar, adjusting))
        {
            return true;
        }
        return isHoliday(date, year + 1, calendar, adjusting);
    }

    /**
     * Calculates next holiday date. No business calendar is used, so no adjustments are made.
     *
     * @param date date
     * @return next date, <code>null</code> if not observed
     */
    public @Override
    SimpleDate nextHolidayDate(SimpleDate date)
    {
        return nextHolidayDate(date, null);
    }

    /**
     * Calculates next holiday date, adjusting for the provided business calendar.
     *
     * @param date        date
     * @param calendar    business calendar
     * @return next date, <code>null</code> if not observed
     */
    public @Override
    SimpleDate nextHolidayDate(SimpleDate date, BusinessCalendar calendar)
    {
        // Adjustments only made if adjustable and business calendar supplied and adjusting.
        if (!observed)
        {
            return null;
        }

        // A null calendar or an unadjustable holiday means raw dates are used.
        boolean adjusting = isAdjustable() && (calendar != null) && calendar.isAdjusting();

        // Prepare to get holidays for specified year; go back one year in case due to adjusting.
        int year = date.getYear();
        if (adjusting)
        {
            // The previous year's holiday may be adjusted forward past date. For example, a
            // late-December holiday pushed into January can be the next one after an early-January
            // date.
            year--;
        }
        // The loop ends only when a date after date is found. It relies on getDate giving later
        // dates for later years.
        for (;;)
        {
            SimpleDate odate = getDate(year);
            SimpleDate hdate = odate;
            if (adjusting)
            {
                hdate = calendar.adjust(odate);
            }

            // The comparison is strict, so a holiday falling on date itself is skipped in favour
            // of the next one.
            if (hdate.isAfter(date))
            {
                return hdate;
            }

            year++;
        }
    }

    /**
     * Get hash code.
     *
     * @return hash code
     */
    @Override
    public int hashCode()
    {
        // The flag toggles the lowest bit, so holidays differing only in adjustable usually hash
        // differently, consistent with equals.
        return super.hashCode() ^ (adjustable ? 1 : 0);
    }

    /**
     * Determine if object is equal.
     * <p>
     * Two holidays are equal if their superclass holidays are equal, their class types are equal, and their
     * adjustable settings are equal.
     *
     * @param object object to compare with
     * @return true if object is equal to this, false if not
     */
    @Override
    public boolean equals(Object object)
    {
        // The instanceof test runs first, so the cast below cannot fail.
        if ((object instanceof AnnualHoliday) && super.equals(object))
        {
            AnnualHoliday h = (AnnualHoliday) object;
            return adjustable == h.adjustable;
        } else
        {
            return false;
        }
    }

    /*
     * Serialization.
     */

    /**
     * Reads this object during serialization process. Determines type of object, reads object with appropriate reader
     * for version, or throws exception if version not supported.
     *
     * @param in input stream
     *
     * @throws IOException              if there is an I/O error
     * @throws ClassNotFoundException   if class cannot be found
     * @serialData <code>int</code> version, and object for current version
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // This reads only this class's marker and flag; superclass data is read separately. Any
        // other value throws.
        int v = in.readInt();
        if (v == CURRENT_VERSION)
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    /**
     * Writes this object during serialization process. Writes identifier for version and object.
     *
     * @param out output stream
     *
     * @throws IOException           if there is an I/O error
     * @serialData <code>int</code> version, and object for current version
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // The order must match readObject: the version int, then the boolean flag.
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads this object for current version during serialization process. Assumes that version is current.
     *
     * @param in input stream
     *
     * @throws IOException            if there is an I/O error
     * @throws ClassNotFoundException if class cannot be found
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // This must read the boolean written by writeObjectCurrentVersion, in the same position.
        adjustable = in.readBoolean();
    }

    /**
     * Writes this object for current version during serialization process. Assumes that version is current.
     *
     * @param out output stream
     *
     * @throws IOException if there is an I/O error
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
        // The flag is written as a single boolean after the version int.
        out.writeBoolean(adjustable);
    }

    /**
     * Reads this object for version other than current during serialization process. Throws exception as the version
     * is not supported.
     *
     * @param version version
     * @param in      input stream
     *
     * @throws IOException            if there is an I/O error or the version is not supported
     * @throws ClassNotFoundException if class cannot be found
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Any version other than the current one aborts deserialization of the whole object.
        throw new IOException("unsupported version format: " + version);
    }

}
