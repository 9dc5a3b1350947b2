package com.cisco.doc;

import com.cisco.util.DateLiteral;
import com.cisco.util.TimeLiteral;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A collection of ordered documents where the documents are chosen based on the time of week
 * (e.g. "Monday through Wednesday", "Thursday @ 8:00-9:45").
 */
public class TimeOfWeekDocument
    extends TimeOfDayDocument
{
    /**
     * Sunday (java.util.Calendar.SUNDAY)
     */
    public static final int SUNDAY = Calendar.SUNDAY;
    /**
     * Monday (java.util.Calendar.MONDAY)
     */
    public static final int MONDAY = Calendar.MONDAY;
    /**
     * Tuesday (java.util.Calendar.TUESDAY)
     */
    public static final int TUESDAY = Calendar.TUESDAY;
    /**
     * Wednesday (java.util.Calendar.WEDNESDAY)
     */
    public static final int WEDNESDAY = Calendar.WEDNESDAY;
    /**
     * Thursday (java.util.Calendar.THURSDAY)
     */
    public static final int THURSDAY = Calendar.THURSDAY;
    /**
     * Friday (java.util.Calendar.FRIDAY)
     */
    public static final int FRIDAY = Calendar.FRIDAY;
    /**
     * Saturday (java.util.Calendar.SATURDAY)
     */
    public static final int SATURDAY = Calendar.SATURDAY;

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 192458882623322200L;

    /**
     * Returns the serial version ID of this class.
     *
     * @return serial version ID.
     */
    private static int getVersionID() {
        // readObject accepts only this value and rejects anything else with an IOException, so it
        // must match what writeObject writes.
        return 1;
    }

    /**
     * The current serial version ID.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Number of milliseconds in one day (24*60*60*1000 = 86400000).
     */
    private static final long MS_IN_DAY = (long)24 * 60 * 60 * 1000;

    /**
     * Generates a human-readable string representation of the
     * specified day (ms since beginning of week start day).
     *
     * @param time the number of ms since the beginning of the week
     *
     * @return day as MTWF hh:mm (am|pm)
     */
    public static String dayToString(long time)
    {
        // Whole days since the week start, plus one to get Calendar numbering: 0 to 86399999 ms
        // gives 1 (SUNDAY), and 90000000 ms (25 h) gives 2 (MONDAY).
        long secs = time / 1000L;
        long mins = secs / 60L;
        long hours = mins / 60L;
        long day = hours / 24L + 1L;
        return DayOfWeekDocument.dayToString((int)day);
    }

    /**
     * Constructs a TimeOfWeekDocument for the current thread context.
     */
    public TimeOfWeekDocument() {
        super();
    }

    /**
     * Constructs a TimeOfWeekDocument with the specified name and the current thread context.
     */
    public TimeOfWeekDocument(final String name) {
        super(name);
    }

    /**
     * Constructs a TimeOfWeekDocument with the current thread context and the specified locale.
     */
    public TimeOfWeekDocument(final Locale locale) {
        super(locale);
    }

    /**
     * Constructs a TimeOfWeekDocument with the specified name and locale.
     */
    public TimeOfWeekDocument(final String name, final Locale locale) {
        super(name, locale);
    }

    //////////////////////////////////////////////////////////////////////////////
    //                               Implementation                             //
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Converts the specified time of week in ms to it's string representation.
     */
    protected String dataTimeToString(final long time)
    {
        // The day name comes first, separated by a space from the superclass's rendering of the
        // same value.
        return dayToString(time) + ' ' + super.dataTimeToString(time);
    }

    /**
     * Returns the time of week as a long.
     *
     * @param time the JDBC date or time
     *
     * @return the number of ms since the beginning of the week
     */
    protected long getTime(final java.util.Date time)
    {
        // Uses the manager's time zone when it has one, and otherwise the JVM default zone.
        Calendar c = Calendar.getInstance();
        // Weeks start on Sunday whatever the default locale's first day is.
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        TimeZone tz = getManager().getTimeZone();
        if (tz != null) {
            c.setTimeZone(tz);
        }
        c.setTime(time);
        // Moves back to Sunday 00:00:00.000 of the calendar's week, so the difference below is the
        // offset into the week.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);

        // The result is measured from that Sunday midnight in the zone chosen above.
        return (time.getTime() - c.getTime().getTime());
    }

/**
 * Sets the document for the the specified date.
 *
 * @param time the number of ms since the beginning of the week
 * @param document the document to map to the interval
 *
 * @see #set(int, java.util.Date, Document)
 */
public synchronized void set(final long time, final Document document)
{
    // Takes a week offset that has already been computed; the day/time overload below builds one
    // and calls this.
    super.set(time, document);
}

/**
 * Sets the document for the the specified date.
 *
 * @param day the day of the week (SUNDAY to SATURDAY)
 * @param time time since beginning of day
 * @param document the document to map to the interval
 */
public void set(int day, final Date time, final Document document)
{
    // Days use Calendar numbering, 1 (SUNDAY) to 7 (SATURDAY).
    if (day < SUNDAY || day > SATURDAY) {
        throw new IllegalArgumentException("invalid day: " + day);
    }

    // Check if we have to adjust any time zone
    TimeZone primaryTZ = getManager().getTimeZone();
    // The in-day offset comes from the superclass and is passed on unshifted; time zone handling
    // below only changes the day.
    long tindex = super.getTime(time);
    if (primaryTZ != null) {
        TimeZone inputTZ = null;
        // A literal's own zone takes precedence, and a literal without a zone is treated as
        // already in the manager's zone.
        if ((Object)time instanceof TimeLiteral) {
            inputTZ = ((TimeLiteral)(Object)time).getTimeZone();
            if (inputTZ == null) {
                inputTZ = primaryTZ;
            }
        }
        else if ((Object)time instanceof DateLiteral) {
            inputTZ = ((DateLiteral)(Object)time).getTimeZone();
            if (inputTZ == null) {
                inputTZ = primaryTZ;
            }
        }
        else { // plain date
            // A plain Date carries no zone, so the JVM default is assumed.
            inputTZ = TimeZone.getDefault();
        }
        // Adjust if two time zones are different
        if (inputTZ != primaryTZ) {
            // Input zone offset minus manager zone offset at that instant, e.g. UTC+2 against UTC
            // gives +7200000 ms.
            long offset = inputTZ.getOffset(time.getTime()) -
                          primaryTZ.getOffset(time.getTime());
            if (offset != 0) {
                long atindex = tindex + offset;
                // If the shifted offset leaves the day, only the day number moves, wrapping
                // SATURDAY to SUNDAY and SUNDAY to SATURDAY.
                if (atindex < 0) {
                    if (day == SATURDAY) {
                        day = SUNDAY;
                    }
                    else {
                        day++;
                    }
                }
                else if (atindex >= MS_IN_DAY) {
                    if (day == SUNDAY) {
                        day = SATURDAY;
                    }
                    else {
                        day--;
                    }
                }
            }
        }
    }
    set(tindex + ((day - SUNDAY) * MS_IN_DAY), document);
}

    //////////////////////////////////////////////////////////////////////////////
    //                             java.lang.Object                             //
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Override Object.equals().
     *
     * @param object the object to compare.
     *
     * @return True if the two objects are deeply equal.
     */
    public boolean equals(final Object object)
    {
        if (this == object) {
            return true;
        }

        // Both sides must be TimeOfWeekDocument; the remaining comparison is the superclass's,
        // which hashCode also delegates to.
        return (object instanceof TimeOfWeekDocument &&
            super.equals(object));
    }

    /**
     * Override Object.hashCode().
     *
     * @return Hash code for this object.
     */
    public int hashCode()
    {
        return super.hashCode();
    }

    //////////////////////////////////////////////////////////////////////////////
    //                            java.lang.Object                              //
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the string representation of the document.
     */
    public String toString()
    {
        // The contained documents are listed in iteration order, separated by single spaces, e.g.
        // "TOW[a b]".
        StringBuffer buf = new StringBuffer("TOW[");
        Iterator i = documents.iterator();
        if (i.hasNext()) {
            buf.append(i.next());
        }
        while (i.hasNext()) {
            buf.append(' ').append(i.next());
        }
        buf.append(']');
        return buf.toString();
    }

//////////////////////////////////////////////////////////////////////////////
//                              Serialization                               //
//////////////////////////////////////////////////////////////////////////////

    /**
     * Serialization and deserialization code.
     */
    private void readObject(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version int must be read first because writeObject writes it first; no other fields
        // of this class are stored.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Serialization and deserialization code.
     */
    private void writeObject(final ObjectOutputStream out)
        throws IOException
    {
        // Only the version marker is written; the state is held by the superclasses.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Serialization and deserialization code.
     */
    private void readObjectCurrentVersion(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
    }

    /**
     * Serialization and deserialization code.
     */
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
    }

    /**
     * Serialization and deserialization code.
     */
    private void readObjectIncompatibleVersion(int version,final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
