package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * A special holiday, acting like an unscheduled day off on a specific day.
 */
public class DayOff
    extends Holiday
{
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    static final long serialVersionUID = 810111223322328167L;

    private static final int CURRENT_VERSION = 1;

    /**
     * The constructor and clone copy this date, and getDate hands out copies.
     */
    protected SimpleDate date;

    /**
     * Constructs a DayOff object for today.
     */
    public DayOff()
    {
        super();
        // This takes the current date at construction time.
        this.date = new SimpleDate(new Date());
    }

    /**
     * Creates a DayOff with a name for today.
     *
     * @param name The name of the holiday
     */
    public DayOff(final String name)
    {
        this(name, new SimpleDate(new Date()));
    }

    /**
     * Creates a DayOff with a name and a known <code>date</code>.
     *
     * @param name The name of the holiday
     * @param date The date of the holiday
     */
    public DayOff(final String name, final SimpleDate date)
    {
        super(name);
        if (date == null)
        {
            throw new NullPointerException("invalid null date");
        }

        // A new date of the same day is tagged, so the caller's SimpleDate, whose clone would
        // share its holidays list, is not modified.
        this.date = new SimpleDate(date.getDays());
        this.date.addHoliday(this).setDescription(name);
    }

    /**
     * Gets the <code>date</code> for this DayOff.
     *
     * @return A copy of this DayOff's date.
     */
    public SimpleDate getDate()
    {
        // A copy is returned, so callers cannot change this holiday's date through the result.
        return (SimpleDate)date.clone();
    }

    /**
     * Sets up the <code>date</code> for this DayOff.
     *
     * @param date The new date for this Dayoff.
     */
    public void setDate(final SimpleDate date)
    {
        if (date == null)
        {
            throw new NullPointerException("invalid null date");
        }
        // As in the constructor, a new date of the same day is tagged and named.
        this.date = new SimpleDate(date.getDays());
        this.date.addHoliday(this).setDescription(getName());
    }

    /**
     * Returns true if this date matches the date of this DayOff.
     * In essence, it returns true if this date is equivalent to
     * <code>getDate</code> in this object.
     *
     * @param date The date to test.
     * @param calendar The calendar to adjust dates against (or
     *    null if adjustment doesn't matter).
     *
     * @return Same thing as calling <code>date.isOn(getDate())</code>
     */
    public boolean isHoliday(final SimpleDate date,
                             final BusinessCalendar calendar)
    {
        // The calendar is ignored, so this date is never adjusted; an unobserved day off never
        // matches.
        return observed ? date.isOn(this.date) : false;
    }

    /**
     * Return <code>getDate()</code> if it happens to be in the future.
     * otherwise it returns null.
     *
     * @param date The date to start looking from.
     * @param calendar The calendar to adjust dates against (or
     *    null if adjustment doesn't matter).
     *
     * @return <code>getDate()</code> if it happens to be after this
     *   <code>date</code>.
     */
    public SimpleDate nextHolidayDate(final SimpleDate date,
                                      final BusinessCalendar calendar)
    {
        // The comparison is strictly after, so on the day itself this returns null, as it does
        // once the date has passed or when the day off is not observed.
        return observed && this.date.isAfter(date)
            ? (SimpleDate)this.date.clone() : null;
    }

    // Documentation copied from the immediate parent.
    public int hashCode()
    {
        // Implementation Note:
        //   To properly support HashMaps and general collections,
        // we hash all the fields together using the XOR operator ("^").
        //
        return super.hashCode() ^ date.hashCode();
    }

    // Documentation copied from the immediate parent.
    public boolean equals(final Object object)
    {
        if (object instanceof DayOff && super.equals(object))
        {
            DayOff h = (DayOff)object;
            return date.equals(h.date);
        }
        return false;
    }

    // Documentation copied from the immediate parent.
    public Object clone()
    {
        DayOff doff = (DayOff)super.clone();
        // This is a deep copy, so the clone and the original do not share a mutable date.
        doff.date = (SimpleDate)date.clone();
        return doff;
    }

    // Documentation copied from the immediate parent.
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
        // This reads a whole SimpleDate object, mirroring writeObject(date).
        date = (SimpleDate)in.readObject();
    }

    // Documentation copied from the immediate parent.
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(date);
    }

    // Documentation copied from the immediate parent.
    private void readObjectIncompatibleVersion(final int version,
                                               final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }

}
