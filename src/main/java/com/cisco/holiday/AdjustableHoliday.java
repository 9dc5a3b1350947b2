package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Adjustable holiday.
 * <p>
 * Adjustable holiday is a relative holiday that is always adjustable, that is, its date may be adjusted according to
 * the business calendar.
 *
 */
public class AdjustableHoliday extends RelativeHoliday
{
    /**
     * Serial version identifier.
     *
     * @serial
     */
    static final long serialVersionUID = 234234221211111111L;

    /**
     * Version identifier for serialization.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Construct.
     */
    public AdjustableHoliday()
    {
        // The setAdjustable override in this class ignores its argument, so the superclass method
        // is needed to actually set the flag.
        super.setAdjustable(true);
    }

    /**
     * Construct with specified annual relative holiday.
     *
     * @param relative annual relative holiday
     */
    public AdjustableHoliday(AnnualHoliday relative)
    {
        // The relative holiday is passed to the superclass unchanged.
        super(relative);
        // This must call the superclass method, for the same reason as in the no-argument
        // constructor.
        super.setAdjustable(true);
    }

    /**
     * Construct with specified name and annual relative holiday.
     *
     * @param name     relative holiday name
     * @param relative annual relative holiday
     */
    public AdjustableHoliday(String name, AnnualHoliday relative)
    {
        // The flag is passed as true straight to the superclass constructor.
        super(name, relative, true);
    }

    /**
     * Set adjustable.
     * <p>
     * Adjustable will always be true for an adjustable holiday, so this method does nothing.
     *
     * @param adjustable adjustable if true, otherwise unadjustable
     */
    @Override
    public void setAdjustable(boolean adjustable)
    {
    }

    /**
     * Returns if adjustable holidays match.
     * <p>
     * The relative holiday is made adjustable before matching.
     *
     * @param date date
     * @return true if matches, otherwise false
     */
    public @Override
    boolean isHoliday(SimpleDate date)
    {
        // An unobserved holiday never matches, whatever its relative holiday would say.
        if (!observed)
        {
            return false;
        }

        // The relative holiday is changed in place below, and the change persists on that object
        // after this call returns.
        AnnualHoliday relative = getRelative();

        // Relative is always treated as adjustable.
        relative.setAdjustable(true);

        // With AnnualHoliday's own implementation, the one-argument form passes a null calendar.
        // So no adjustment happens here despite the flag.
        return relative.isHoliday(date);
    }

    /**
     * Returns if adjustable holidays match, adjusting for the provided business calendar.
     *
     * @param date     date
     * @param calendar business calendar
     * @return true if matches, otherwise false
     */
    public @Override
    boolean isHoliday(SimpleDate date, BusinessCalendar calendar)
    {
        // An unobserved holiday never matches.
        if (!observed)
        {
            return false;
        }

        AnnualHoliday relative = getRelative();
        // Adjustment still happens only if the calendar is non-null and reports isAdjusting().
        relative.setAdjustable(true); // see above

        // The calendar may be null, in which case no adjustment is made.
        return relative.isHoliday(date, calendar);
    }

    /**
     * Calculates next holiday date using adjustable rules.
     *
     * @param date date
     * @return next date, <code>null</code> if not observed
     */
    public @Override
    SimpleDate nextHolidayDate(SimpleDate date)
    {
        // An unobserved holiday has no next date, so null is returned rather than a date.
        if (!observed)
        {
            return null;
        }

        AnnualHoliday relative = getRelative();
        // Adjustment still needs a calendar. The one-argument call below supplies none under
        // AnnualHoliday's implementation.
        relative.setAdjustable(true); // see above

        // The result is strictly after date, never equal to it.
        return relative.nextHolidayDate(date);
    }

    /**
     * Calculates next holiday date using adjustable rules and the provided business calendar.
     *
     * @param date     date
     * @param calendar business calendar
     * @return next date, <code>null</code> if not observed
     */
    public @Override
    SimpleDate nextHolidayDate(SimpleDate date, BusinessCalendar calendar)
    {
        if (!observed)
        {
            // Callers must handle null for an unobserved holiday.
            return null;
        }

        AnnualHoliday relative = getRelative();
        relative.setAdjustable(true); // see above

        // Adjustment applies only if calendar is non-null and reports isAdjusting().
        return relative.nextHolidayDate(date, calendar);
    }

    /**
     * Determine if object is equal.
     * <p>
     * Two holidays are equal if their superclass relative holidays are equal and their class types are equal.
     *
     * @param object object to compare with
     * @return true if object is equal to this, false if not
     */
    @Override
    public boolean equals(Object object)
    {
        // hashCode is inherited. The extra instanceof test only narrows equality, so the hashes
        // stay consistent.
        return (object instanceof AdjustableHoliday) && super.equals(object);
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
        // This reads only this class's version marker, since this class adds no fields. Any other
        // value throws.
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
        // The version int is written first to match readObject, followed by no field data.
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
