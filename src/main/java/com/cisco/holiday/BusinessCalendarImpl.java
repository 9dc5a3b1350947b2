package com.cisco.holiday;

import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A <code>BusinessCalendarImpl</code> represents a calendar
 * containing the standard weekends and the
 * locality and business specific holidays on which
 * an organization schedules work.
 * <code>BusinessCalendarImpl</code> provides a complete implementation
 * of <code>BusinessCalendar</code> and fully supports methods
 * to test for weekends, business days, holidays, and their opposite.
 * One can iterate over the contents and find the following
 * of NON-business days (weekends and holidays),
 * weekends, and holidays.
 * <p>
 * The holidays in this implementation may be adjusted to the weekdays
 * immediately following and preceeding
 * a weekend. The adjusting mode may also completely disable any
 * adjusting.
 *
 * <p>
 * <code>BusinessCalendarImpl</code> supports a mechanism for finding
 * holidays by name in the holiday collection and also for changing
 * the order these are presented (by promoting or demoting).
 *
 * <p>
 * <code>BusinessCalendarImpl</code> may also be
 * cloned together with its holidays and serialized.
 *
 */
public class BusinessCalendarImpl extends BusinessCalendar
{
    /**
     * Internal version to support {@link java.io.Serializable}
     * interface and versioning.
     */
    static final long serialVersionUID = 726386666387328167L;

    /**
     * The weekend recurrent scheme for standard holidays.
     *
     * @serial
     */
    private Weekend weekend;

    /**
     * The list of holidays, may be empty.
     *
     * @serial
     */
    private List holidays;

    /**
     * The mode for adjusting the holidays.
     *
     * @serial
     */
    private int adjusting;

    /**
     * Create a new empty <code>BusinessCalendarImpl</code>.
     * No name. No holidays. The default weekend.
     */
    public BusinessCalendarImpl()
    {
        this((String) null);
    }

    /**
     * Create a new empty <code>BusinessCalendarImpl</code> with the given name.
     * The default weekend will be assumed.
     *
     * @param name The name or <code>null</code>.
     */
    public BusinessCalendarImpl(String name)
    {
        super(name);
        // The shared DEFAULT instance is stored by reference. writeObjectCurrentVersion recognizes
        // it by identity.
        this.weekend = Weekend.DEFAULT;
        this.holidays = new ArrayList();
        // New calendars use mode 1002, which moves a holiday on a weekend to the nearest weekday.
        adjusting = 1002;
    }

    /**
     * Create a new <code>BusinessCalendarImpl</code> with the given name
     * and array of holidays.
     * The default weekend will be assumed.
     * The <tt>holidays</tt> parameter may be <tt>null</tt>.
     *
     * @param name     The name for this <code>BusinessCalendarImpl</code> or null.
     * @param holidays The initial holiday for this <code>BusinessCalendarImpl</code> or <tt>null</tt>.
     */
    public BusinessCalendarImpl(String name, Holiday[] holidays)
    {
        this(name);
        // add silently skips null entries and names already present. The order of the array
        // becomes the order of the list.
        if (holidays != null)
            for (int i = 0; i < holidays.length; i++)
                add(holidays[i]);
    }

    /**
     * Create a new empty <code>BusinessCalendarImpl</code> with
     * the given weekend.
     *
     * @param weekend A non-null weekend definition for this <code>BusinessCalendarImpl</code>.
     */
    public BusinessCalendarImpl(Weekend weekend)
    {
        // null selects the (String, Weekend) constructor, because no other two-argument
        // constructor takes a Weekend second.
        this(null, weekend);
    }

    /**
     * Create a new <code>BusinessCalendarImpl</code> with the given array of holidays
     * and weekend.
     * No name will be assigned to this <code>BusinessCalendarImpl</code>.
     * The <tt>holidays</tt> parameter may be <tt>null</tt>.
     *
     * @param weekend  The non-null weekend definition for this <code>BusinessCalendarImpl</code>.
     * @param holidays The initial holiday for this <code>BusinessCalendarImpl</code> or <tt>null</tt>.
     */
    public BusinessCalendarImpl(Weekend weekend, Holiday[] holidays)
    {
        this(null, weekend, holidays);
    }

    /**
     * Create a new empty <code>BusinessCalendarImpl</code> with the given name
     * and weekend.
     *
     * @param name    The name or <code>null</code>.
     * @param weekend A non-null weekend definition for this <code>BusinessCalendarImpl</code>.
     */
    public BusinessCalendarImpl(String name, Weekend weekend)
    {
        super(name);
        // The weekend is checked before any field is set, so a null weekend never produces a
        // calendar.
        if (weekend == null) throw new NullPointerException("invalid null weekend");
        this.weekend = weekend;
        this.holidays = new ArrayList();
        adjusting = 1002;
    }

    /**
     * Create a new <code>BusinessCalendarImpl</code> with the given array of holidays
     * and weekend. The given name will be assigned.
     * The <tt>holidays</tt> parameter may be <tt>null</tt>.
     *
     * @param name     The name for this <code>BusinessCalendarImpl</code> or null.
     * @param weekend  The non-null weekend definition for this <code>BusinessCalendarImpl</code>.
     * @param holidays The initial holiday for this <code>BusinessCalendarImpl</code> or <tt>null</tt>.
     */
    public BusinessCalendarImpl(String name, Weekend weekend, Holiday[] holidays)
    {
        this(name, weekend);
        if (holidays != null)
            for (int i = 0; i < holidays.length; i++)
                add(holidays[i]);
    }

    /**
     * Gets the adjusting mode of this <tt>BusinessCalendar</tt> for
     * adjusting its holidays to the weekdays adjacent to a weekend.
     * This method always returns the adjusting mode, even if no holidays
     * belonging to this <tt>BusinessCalendar</tt> are actually adjusting.
     *
     * @return The adjusting mode.
     * @see Holiday#isAdjusted
     */
    public int getAdjustingMode()
    { return (adjusting); }

    /**
     * Sets the adjusting mode of this <tt>BusinessCalendar</tt> for
     * adjusting its holidays to the weekdays adjacent to a weekend.
     *
     * @param mode The new mode (1000 to 1003).
     * @throws IllegalArgumentException If the <tt>mode</tt> is invalid.
     * @see Holiday#isAdjusted
     */
    public void setAdjustingMode(int mode)
    {
        // 1000 turns adjusting off. 1001, 1002 and 1003 pick the preceding, nearest and following
        // weekday.
        if (mode < 1000 || mode > 1003)
            throw new IllegalArgumentException("invalid mode: " + mode);
        adjusting = mode;
    }

    /**
     * Gets a copy of the weekend defined by this <code>BusinessCalendarImpl</code>.
     * A weekend is a recurring convention
     * adopted by a locality or organization for indicating the days
     * traditionally spent continuously not working at their offices.
     *
     * @return The weekend recurrence convention defined by this
     *      <code>BusinessCalendarImpl</code> (cannot be null).
     */
    public Weekend getWeekend()
    { return ((Weekend) weekend.clone()); }

    /**
     * Returns an iterator of the holidays in this <tt>BusinessCalendarImpl</tt>.
     * Each element returned is a clone of the stored entry.
     *
     * @return An iterator of the holidays in this calendar.
     */
    public Iterator holidays()
    {
        // Each holiday is cloned, so callers receive copies and cannot change the stored entries.
        return (new FilterIterator(holidays.iterator(), new Filter()
        {
            public Object filter(Object o)
            { return (((Holiday) o).clone()); }
        }));
    }

    /**
     * Returns an array of the holidays in this <tt>BusinessCalendarImpl</tt>.
     * The holidays are returned in the order of this collection. The array is
     * a snapshot and will not reflect any holidays added or removed
     * from this collection.
     * <p>
     * The array holds clones, so any application updates to the
     * individual <tt>Holiday</tt> objects have no effect on the
     * underlying objects of the calendar.
     *
     * @return An array of the holidays in this calendar.
     */
    public Holiday[] toArray()
    {
        Holiday[] hs = new Holiday[holidays.size()];
        // i advances inside the get call, not in the loop header.
        for (int i = 0; i < hs.length; )
            hs[i] = (Holiday) ((Holiday) holidays.get(i++)).clone();
        return (hs);
    }

    /**
     * Sets the weekend defined by this <code>BusinessCalendarImpl</code>.
     * A weekend is a recurring convention
     * adopted by a locality or organization for indicating the days
     * traditionally spent continuously not working at their offices.
     * No defensive copy is performed.
     *
     * @param weekend A non-null weekend definition for this <code>BusinessCalendarImpl</code>.
     */
    public void setWeekend(Weekend weekend)
    {
        if (weekend == null) throw new NullPointerException("invalid null weekend");
        // The caller's object is stored, not a copy, while getWeekend hands out clones.
        this.weekend = weekend;
    }

    /**
     * Gets the number of holidays in this <tt>BusinessCalendarImpl</tt>.
     *
     * @return The number of holidays.
     */
    public int size()
    { return (holidays.size()); }

    /**
     * Checks if this <tt>BusinessCalendarImpl</tt> contains no holidays.
     *
     * @return <tt>true</tt> if there are no holidays, <tt>false</tt> otherwise.
     */
    public boolean isEmpty()
    { return (holidays.isEmpty()); }

    /**
     * Gets the index of the holiday having the given name.
     * If there are multiple holidays with the same name
     * then the first occurrance is reported.
     * The index of the first holiday in the
     * collection is 0 (zero).
     *
     * @return The index (positive) of the first holiday with
     *      the given name or else <tt>-1</tt> is returned.
     */
    public int indexOf(String name)
    {
        Iterator i;
        Holiday h;

        // A null name gives -1. Entries whose name is null never match.
        if (name != null)
        {
            int j = 0;
            i = holidays.iterator();
            while (i.hasNext())
            {
                h = (Holiday) i.next();
                if (name.equals(h.getName())) return (j);
                j += 1;
            }
        }

        return (-1);
    }

    /**
     * Adds a holiday to this <tt>BusinessCalendarImpl</tt>.
     * The holiday name must be unique and the holiday cannot be null.
     * No defensive copy is performed.
     *
     * @return <tt>true</tt> if the holiday was added to the set,
     *      <tt>false</tt> otherwise.
     */
    public boolean add(Holiday holiday)
    {
        Iterator i;
        Holiday h;
        if (holiday != null)
        {
            // Uniqueness is by name only. A holiday whose name is already present is rejected with
            // false and the list is unchanged. A holiday with a null name throws
            // NullPointerException here.
            String name = holiday.getName();
            i = holidays.iterator();
            while (i.hasNext())
            {
                h = (Holiday) i.next();
                if (name.equals(h.getName())) return (false);
            }

            holidays.add(holiday);
            return (true);
        }
        return (false);
    }

    /**
     * Adds a holiday to this <tt>BusinessCalendarImpl</tt> at a specific order.
     * The holiday name must be unique and the holiday cannot be null.
     * First is 0.
     * No defensive copy is performed.
     */
    public boolean add(int index, Holiday holiday)
    {
        Iterator i;
        Holiday h;
        if (holiday != null)
        {
            // The duplicate check runs before the index is used, so a duplicate name returns false
            // even for a bad index. Otherwise List.add throws IndexOutOfBoundsException when index
            // is negative or greater than size().
            String name = holiday.getName();
            i = holidays.iterator();
            while (i.hasNext())
            {
                h = (Holiday) i.next();
                if (name.equals(h.getName())) return (false);
            }

            holidays.add(index, holiday);
            return (true);
        }
        return (false);
    }

    /**
     * Add/replace/set a holiday to this <tt>BusinessCalendarImpl</tt>.
     * If there is an existing holiday with the same name it is replaced.
     * If replaced, the original order is retained.
     * If not replaced, the supplied <tt>holiday</tt> is appended.
     * No defensive copy is performed.
     */
    public void set(Holiday holiday)
    {
        ListIterator i;
        Holiday h;
        if (holiday != null)
        {
            // A null holiday is ignored. A holiday with a null name throws NullPointerException.
            String name = holiday.getName();
            for (i = holidays.listIterator(); i.hasNext(); )
            {
                h = (Holiday) i.next();
                if (name.equals(h.getName()))
                {
                    // ListIterator.set replaces the entry in place, so it keeps its position in
                    // the list.
                    i.set(holiday);
                    return;
                }
            }

            // Reached only when no name matched, so the new holiday goes at the end.
            holidays.add(holiday);
        }
    }

    /**
     * Removes a holiday from this <tt>BusinessCalendarImpl</tt>.
     * Note that the entry is specified by its name.
     * If there are more than one holiday with the same name
     * then the occurrance nearest the front of the list is removed.
     * The removed entry is returned.
     */
    public Holiday remove(String name)
    {
        Iterator i;
        Holiday h;

        if (name != null)
        {
            i = holidays.iterator();
            while (i.hasNext())
            {
                h = (Holiday) i.next();
                if (name.equals(h.getName()))
                {
                    // Removing through the iterator avoids ConcurrentModificationException during
                    // the loop.
                    i.remove();
                    return (h);
                }
            }
        }

        return (null);
    }

    /**
     * Removes a holiday from this <tt>BusinessCalendarImpl</tt>.
     * Note that the entry is specified by its order (zero based).
     * The removed entry is returned.
     */
    public Holiday remove(int index)
    { return ((Holiday) holidays.remove(index)); }

    /**
     * Get a holiday from this <tt>BusinessCalendarImpl</tt>.
     * Note that the entry is specified by its name.
     * If there are more than one holiday with the same name
     * then the occurrance nearest the front of the list is returned.
     */
    public Holiday get(String name)
    {
        Iterator i;
        Holiday h;

        if (name != null)
        {
            i = holidays.iterator();
            while (i.hasNext())
            {
                h = (Holiday) i.next();
                // Returns the stored object itself, not a clone as toArray and holidays() do.
                // Changes made through it affect this calendar.
                if (name.equals(h.getName())) return (h);
            }
        }

        return (null);
    }

    /**
     * Get a holiday from this <tt>BusinessCalendarImpl</tt>.
     * Note that the entry is specified by its order (zero based).
     */
    public Holiday get(int index)
    { return ((Holiday) holidays.get(index)); }

    /**
     * Removes all of the holidays from this <tt>BusinessCalendarImpl</tt>.
     */
    public void clear()
    { holidays.clear(); }

    /**
     * Changes the order of holiday in position <code>index</code>
     * so it goes up.
     * If index is the first position (0) then this method does nothing.
     */
    public void promote(int index)
    {
        // Swaps the entry with its predecessor: promote(2) exchanges entries 1 and 2. A negative
        // index or one not below size() throws IndexOutOfBoundsException from get.
        if (index == 0) return;

        Holiday h2 = (Holiday) holidays.get(index);
        Holiday h1 = (Holiday) holidays.get(index - 1);

        holidays.set(index - 1, h2);
        holidays.set(index, h1);
    }

    /**
     * Changes the order of holidays in position <code>index</code>
     * so it descends.
     * If index is the last position (<code>size()-1</code>) then this method does nothing.
     */
    public void demote(int index)
    {
        // Swaps the entry with its successor: demote(2) exchanges entries 2 and 3. On an empty
        // list size() - 1 is -1, so demote(-1) returns quietly.
        if (index == holidays.size() - 1) return;

        Holiday h1 = (Holiday) holidays.get(index);
        Holiday h2 = (Holiday) holidays.get(index + 1);

        holidays.set(index + 1, h1);
        holidays.set(index, h2);
    }

    /**
     * Clone this <tt>BusinessCalendarImpl</tt> and every holiday contained.
     */
    public Object clone()
    {
        Iterator i;
        BusinessCalendarImpl bc;

        // super.clone copies references. Without a new list both calendars would share one holiday
        // list. The weekend reference stays shared.
        bc = (BusinessCalendarImpl) super.clone();
        bc.holidays = new ArrayList(holidays.size());

        for (i = holidays.iterator(); i.hasNext(); )
            bc.holidays.add(((Holiday) i.next()).clone());

        return (bc);
    }

    /**
     * Checks if a specific date is classified as holiday
     * by this <code>BusinessCalendar</code>
     * since it belongs to
     * the holidays defined for this <tt>BusinessCalendar</tt>.
     *
     * @param date The date which is tested to see if it is marked as a holiday
     *      in this <code>BusinessCalendar</code>.
     *
     * @return <tt>true</tt> if it is belongs to the holidays authorized
     *      within this <code>BusinessCalendar</code> and <tt>false</tt> otherwise.
     */
    public boolean isHoliday(SimpleDate date)
    {
        // Each holiday is given this calendar, so the weekend and adjusting mode can change its
        // answer. With no holidays the result is false.
        for (Iterator i = holidays.iterator(); i.hasNext(); )
        {
            Holiday h = (Holiday) i.next();
            if (h.isHoliday(date, this)) return (true);
        }

        return (false);
    }

    /**
     * Checks if a specific date is classified as weekend
     * by this <code>BusinessCalendar</code>
     * since it belongs to the weekends defined in this calendar.
     *
     * <p>
     * This asks the weekend of this calendar directly.
     *
     * @param date The date which is tested to see if it is marked as weekend
     *      in this <code>BusinessCalendar</code>.
     *
     * @return <tt>true</tt> if it is belongs to the weekends authorized
     *      within this <code>BusinessCalendar</code> and <tt>false</tt> otherwise.
     */
    public boolean isWeekend(Date date)
    {
        // Asks the weekend directly instead of converting to SimpleDate as the base class does.
        return (weekend.isWeekend(date));
    }

    /**
     * Checks if a specific date is classified as weekend
     * by this <code>BusinessCalendar</code>
     * since it belongs to the weekends defined in this calendar.
     *
     * @param date The date which is tested to see if it is marked as weekend
     *      in this <code>BusinessCalendar</code>.
     *
     * @return <tt>true</tt> if it is belongs to the weekends authorized
     *      within this <code>BusinessCalendar</code> and <tt>false</tt> otherwise.
     */
    public boolean isWeekend(SimpleDate date)
    {
        return (weekend.isWeekend(date));
    }

    /**
     * Checks if a given date is a workday according to the holidays
     * defined in this <code>BusinessCalendar</code>.
     *
     * <p>
     * This does the following:
     *    <pre>
     *            !( isWeekend(date) || isHoliday(date) )
     *    </pre>
     *
     * @param date The date which is tested to see if it is a business day
     *      in this <code>BusinessCalendar</code>.
     *
     * @return <tt>true</tt> a business day, <tt>false</tt> otherwise.
     */
    public boolean isBusiness(Date date)
    {
        // isHoliday(Date) is the inherited form, which converts to SimpleDate.
        if (isWeekend(date)) return (false);
        return (!isHoliday(date));
    }

    /**
     * Returns the date of the next holiday that exists this
     * <code>BusinessCalendar</code> from the given date.
     * Holidays falling on the same date are merged into one result.
     *
     * @param reference A date from which to start the search for a holiday.
     *
     * @return The date of the next holiday, or null if no additional
     *      holidays.
     */
    public SimpleDate nextHolidayDate(SimpleDate reference)
    {
        // The earliest date wins. A date equal to the current candidate is merged into it: its
        // description is appended after ", " and its holidays are added. Merged data is lost if an
        // earlier date turns up later. Holidays on the 5th, the 5th and the 3rd, in that order,
        // give the 3rd with only its own description. Null results are ignored, and with no
        // holidays the result is null.
        SimpleDate candidate = null;
        for (Iterator i = holidays.iterator(); i.hasNext(); )
        {
            Holiday h = (Holiday) i.next();
            SimpleDate next = h.nextHolidayDate(reference, this);
            if (candidate == null)
                candidate = next;
            else if (next != null)
            {
                // The merge changes the candidate object returned by a holiday in place.
                if (candidate.isAfter(next))
                    candidate = next;
                else if (candidate.isOn(next))
                    candidate.addDescription(next.getDescription(), ", ").addHolidays(next);
            }
        }
        return (candidate);
    }

    /**
     * Returns the date of the next weekend that exists this
     * <code>BusinessCalendarImpl</code> from the given date.
     *
     * @param reference A date from which to start the search for a weekend.
     *
     * @return The date of the next weekend, or null if no additional
     *      weekends.
     */
    public SimpleDate nextWeekendDate(SimpleDate reference)
    {
        return (weekend.nextWeekendDate(reference));
    }

    /**
     * Returns the date of the next non-weekend that exists this
     * <code>BusinessCalendarImpl</code> from the given date.
     *
     * @param reference A date from which to start the search for a non-weekend.
     *
     * @return The date of the next non-weekend, or null if no additional
     *      non-weekends.
     */
    public SimpleDate nextWeekdayDate(SimpleDate reference)
    {
        return (weekend.nextWeekdayDate(reference));
    }

    /**
     * Gets the date of the next day which is not a business day as
     * defined in this <code>BusinessCalendarImpl</code>.
     *
     * @param reference A date from which to start the search for a non-business day.
     *
     * @return The date of the next non-business day, or null if no additional
     *      non-business days.
     * @see #isBusiness( SimpleDate )
     */
    public SimpleDate nextNonBusinessDate(SimpleDate reference)
    {
        // The weekend is asked directly, and the holiday date comes from nextHolidayDate, so
        // same-day holidays are already merged.
        SimpleDate wdate = weekend.nextWeekendDate(reference);
        SimpleDate hdate = nextHolidayDate(reference);

        if (wdate == null)
            return (hdate);
        else if (hdate == null)
            return (wdate);
        else if (wdate.isOn(hdate))
        {
            wdate.addDescription(hdate.getDescription(), ", ").addHolidays(hdate);
            return (wdate);
        }
        else if (wdate.isBefore(hdate))
            return (wdate);
        else
            return (hdate);
    }

    /**
     * Gets the date of the next day which is
     * a business day as defined in this <code>BusinessCalendarImpl</code>.
     *
     * @param reference A non-null date from which to start the search for a business day.
     *
     * @return The date of the next business day, or <tt>null</tt> if there is none.
     * @see #isBusiness(SimpleDate)
     */
    public SimpleDate nextBusinessDate(SimpleDate reference)
    {
        // Takes non-business days one at a time until a gap appears. With reference day 100 and
        // non-business days 101, 102 and 108, the loop passes 101 and 102, then 103 is below 108,
        // so day 103 is returned. This relies on nextNonBusinessDate returning dates strictly
        // after its reference. A weekend of all seven days leaves no business day.
        if (weekend.size() >= 7) return null;
        SimpleDate next = reference;
        int days;
        int ndays;

        // skip over consecutive non-business days until a gap is found
        do
        {
            days = next.getDays();
            next = nextNonBusinessDate(next);
            // With no further non-business days, the day after the last one passed (or after the
            // reference) is a business day.
            if (next == null) return (new SimpleDate(days + 1));
            ndays = next.getDays();
        } while (++days >= ndays);

        // Built from the day count alone, so the result carries no description or holidays.
        return (new SimpleDate(days));
    }

    /**
     * Reads this <tt>BusinessCalendarImpl</tt> object using a serialization
     * format that supports multiple version of this
     * format.
     *
     * @serialData The first int indicates the version of the format.
     *      The next parameters are dependent upon the format.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == CURRENT_VERSION)
        { readObjectCurrentVersion(in); }
        else
        { readObjectIncompatibleVersion(v, in); }
    }

    /**
     * Writes this <tt>BusinessCalendarImpl</tt> object using a serialization
     * format that supports multiple versions of this
     * format. The object is written using the current format.
     *
     * @serialData The first int indicates the version of the format.
     *      The next parameters are dependent upon the format.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }

    /**
     * Support internal format of this object. The current version.
     *
     * @see #readObject
     */
    private static final int CURRENT_VERSION = 1;

    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Fields are read in the same order writeObjectCurrentVersion writes them.
        weekend = (Weekend) in.readObject();
        holidays = (List) in.readObject();
        // The mode is not range-checked here, unlike in setAdjustingMode.
        adjusting = in.readInt();

        // Null stands for the DEFAULT weekend. Restoring the shared instance keeps the identity
        // check in writeObjectCurrentVersion working after a round trip.
        if (weekend == null) weekend = Weekend.DEFAULT;
    }

    /**
     * Support internal format of this object. The current version.
     * The default weekend is written as <tt>null</tt>.
     *
     * @see #writeObject
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
        // Compared by identity: only the DEFAULT instance is written as null, and an equal but
        // distinct weekend is written in full.
        out.writeObject((weekend != Weekend.DEFAULT) ? weekend : null);
        out.writeObject(holidays);
        out.writeInt(adjusting);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
