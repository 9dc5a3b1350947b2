package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The Weekend is an object that describes the set of day-of-the-week
 * days that are considered weekend days.
 *
 * Two specialized <code>Weekend</code> object instances are provided: DEFAULT and empty.
 * DEFAULT contains the "usual" weekend days: Saturday and Sunday.
 * The empty instance (for which isEmpty() returns true) contains no weekend days.
 */

public final class Weekend implements Serializable, Cloneable
{
    /**
     * Changing this makes existing serialized Weekend streams unreadable.
     */
    static final long serialVersionUID         = 926386666387328167L;
    private static final int CURRENT_VERSION   = 1;
    /**
     * Shared instance; apart from deserialization, no method changes days or size after
     * construction.
     */
    public static final Weekend DEFAULT        = new Weekend();
    /**
     * The cast selects the array constructor; a null array yields a Weekend with size 0.
     */
    public static final Weekend empty          = new Weekend((int[]) null);

    /**
     * Indexed directly by Calendar day numbers, SUNDAY 1 to SATURDAY 7; no constructor sets slot
     * 0.
     */
    private boolean[] days                     = new boolean[8];
    private int size;


    /**
     * Create a weekend object that contains only Saturday and Sunday.
     */
    public Weekend()
    {
        this(Calendar.SATURDAY, Calendar.SUNDAY);
    }


    /**
     * Create a weekend object that contains only the two specified days.
     * The days are represented by 1 (Sunday) through 7 (Saturday).
     * Note that the two days do not have to be adjacent.
     *
     * @param firstDay  the first day of the weekend
     * @param secondDay the second day of the weekend
     */

    public Weekend(final int firstDay, final int secondDay)
    {
        if (firstDay < Calendar.SUNDAY || firstDay > Calendar.SATURDAY)
            throw new IllegalArgumentException("invalid day: " + firstDay);

        if (secondDay < Calendar.SUNDAY || secondDay > Calendar.SATURDAY)
            throw new IllegalArgumentException("invalid day: " + secondDay);

        this.days[firstDay] = true;
        this.days[secondDay] = true;

        this.size = (firstDay == secondDay) ? 1 : 2;
    }


    /**
     * Create a weekend object that contains the days passed in the <code>days</code> parameter.
     * If <code>days</code> is <code>null</code>, then the generated Weekend object is empty.
     *
     * @param days an array containing descriptions of weekend days
     */

    public Weekend(final int[] days)
    {
        this.size = 0;
        if (days != null) {
            for (int i = 0; i < days.length; i++) {
                final int day = days[i];
                if (day < Calendar.SUNDAY  ||  Calendar.SATURDAY < day)
                    throw new IllegalArgumentException("invalid day: " + day);
                else if (this.days[day] == false) {
                    this.days[day] = true;
                    this.size += 1;
                }
            }
        }
    }


    /**
     * Return the number of weekend days in this <code>Weekend</code>
     * instance
     */

    public int size()
    {
        return size;
    }


    /**
     * Return true if this Weekend doesn't have any weekend days
     */

    public boolean isEmpty()
    {
        return size == 0;
    }


    /**
     * Return true if the given date is a weekend day
     *
     * @param date      returns true if date is in this weekend
     */

    public boolean isWeekend(final Date date)
    {
        if (date == null)
            return false;
        else
            return days[SimpleDate.getDOW(date)];
    }


    /**
     * Return true if the specified date is a weekend day.
     *
     * @param date      returns true if date is in this weekend
     * @see #isWeekend(Date)
     */

    public boolean isWeekend(final SimpleDate date)
    {
        if (date == null)
            return false;
        else
            return days[date.getDOW()];
    }


    /**
     * Return true if the given day is a weekend day. Days outside
     * the valid range are never weekend days.
     *
     * @param day identifies the day of the week
     */

    public boolean isWeekend(final int day)
    {
        try {
            // Negative days and 8 or more land in the catch; slot 0, never set by a constructor,
            // reads false.
            return days[day];
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
    }


    /**
     * Returns a new <code>SimpleDate</code> object that corresponds to the
     * next weekend day after the specified date. The returned date will be set
     * so that <code>getDescription</code> returns "Weekend", and will be set
     * with this weekend. Returns <code>null</code> if this weekend is empty.
     *
     * For example, if this weekend is Saturday and Sunday (the default
     * behavior), and <code>date</code> corresponds to Monday, then the
     * returned object will correspond to the following Saturday.
     *
     * @param date      the date being used as the base
     */

    public SimpleDate nextWeekendDate(final SimpleDate date)
    {
        // Without this check the loop below would never find a weekend day and would not end.
        if (isEmpty())
            return null;

        int day = date.getDOW();
        int days = 0;

        // Ends within seven steps. Monday (2) under the default weekend gives days 5, landing on
        // Saturday. A date already on the only weekend day yields the same day a week later.
        while (true) {
            day += 1;
            if (day > Calendar.SATURDAY)
                day = Calendar.SUNDAY;

            days += 1;

            if (isWeekend(day))
                break;
        }

        // Works on a clone, so the caller's date is not the object passed to addDays.
        final SimpleDate d = ((SimpleDate) date.clone()).addDays(days);
        d.setDescription("Weekend").clear().setWeekend(this);

        return d;
    }


    /**
     * Returns a new <code>SimpleDate</code> object that corresponds to the
     * next weekday date after the specified date.
     *
     * For example, if this weekend is Saturday and Sunday (the default
     * behavior), and <code>date</code> corresponds to Friday, then the returned
     * object will be set to Monday.
     *
     * @param date      the date being used as the base
     */

    public SimpleDate nextWeekdayDate(final SimpleDate date)
    {
        // At least one day must lie outside the weekend for the loop below to end; with all
        // seven set there is no weekday, so null is returned.
        if (size >= 7)
            return null;

        int day = date.getDOW() + 1;
        if (day > Calendar.SATURDAY)
            day = Calendar.SUNDAY;
        int days = 1;

        // Friday (6) under the default weekend: Saturday and Sunday are skipped, days reaches 3,
        // giving Monday.
        while (true) {
            if (!isWeekend(day))
                break;

            days += 1;
            day += 1;
            if (day > Calendar.SATURDAY)
                day = Calendar.SUNDAY;
        }

        return ((SimpleDate) date.clone()).addDays(days);
    }


    public boolean equals(final Object object)
    {
        if (this == object)
            return true;
        else if (object instanceof Weekend) {
            final Weekend w = (Weekend) object;

            // Quick rejection; when sizes match, the loop still decides, comparing slots 1 to 7
            // only.
            if (this.size != w.size)
                return false;

            for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++)
                if (this.days[day] != w.days[day])
                    return false;

            return true;
        }
        else
            return false;
    }


    public String toString()
    {
        final StringBuffer buf = new StringBuffer("WEEKEND[");

        boolean empty = true;

        // Days are listed Sunday first and separated by ", "; an empty weekend gives "WEEKEND[]".
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++)
            if (days[day]) {
                if (empty == false)
                    buf.append(", ");
                else
                    empty = false;
                buf.append(SimpleDate.dowToString(day));
            }

        buf.append(']');

        return buf.toString();
    }


    //-------------------------------------------------------------------------
    // Method from Object
    //-------------------------------------------------------------------------

    public Object clone()
    {
        try {
            // Shallow copy: the clone shares the days array with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            // Unreachable while the class implements Cloneable.
            throw new InternalError();
        }
    }


    //-------------------------------------------------------------------------
    // Serializable methods
    //-------------------------------------------------------------------------

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        final int v = in.readInt();

        // Deserialization creates a new object, so a restored DEFAULT is equal to, but not ==,
        // Weekend.DEFAULT.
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


    private void readObjectCurrentVersion(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Read order must mirror writeObjectCurrentVersion: size, then the array. Field
        // initializers do not run here, so days comes only from the stream.
        this.size = in.readInt();
        this.days = (boolean[]) in.readObject();
    }


    private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException
    {
        out.writeInt(this.size);
        out.writeObject(this.days);
    }


    private void readObjectIncompatibleVersion(final int version, final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
