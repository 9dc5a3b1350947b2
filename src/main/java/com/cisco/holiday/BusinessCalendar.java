package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A <code>BusinessCalendar</code> represents a calendar
 * containing the standard weekends and the
 * locality and business specific holidays on which
 * an organization schedules work. <code>BusinessCalendar</code> supports
 * methods to test for weekends, business days, holidays, and their opposite.
 * One can iterate over the contents and find the following
 * of NON-business days (weekends and holidays),
 * weekends, and holidays.
 *
 * <p>
 * The holidays of a <code>BusinessCalendar</code>
 * may be adjusted to the weekdays immediately following and preceeding
 * a weekend. The adjusting mode may also completely disable any
 * adjusting.
 *
 * <p>
 * <code>BusinessCalendar</code> may be cloned and serialized.
 *
 */
public abstract class BusinessCalendar implements Cloneable, Serializable
{
    /**
     * Internal version to support {@link Serializable}
     * interface and versioning.
     */
    static final long serialVersionUID = 726223232323238167L;

    /**
     * The name of this <code>BusinessCalendar</code>.
     *
     * @serial
     */
    protected String name;


    /**
     * Create a new empty <code>BusinessCalendar</code>.
     */
    public BusinessCalendar()
    {
        this.name = null;
    }

    /**
     * Create a new empty <code>BusinessCalendar</code> with the given name.
     *
     * @param name The name or <code>null</code>.
     */
    public BusinessCalendar(String name)
    {
        this.name = name;
    }

    /**
     * Moves a copy of the date off a weekend according to the adjusting mode
     * (1001: preceding weekday, 1002: nearest weekday, 1003: following weekday).
     */
    protected SimpleDate adjust(SimpleDate date)
    {
        // addDays changes a date in place, so the work is done on a clone. The caller's date never
        // moves, and the result is always a separate object, even when nothing is adjusted.
        date = (SimpleDate) date.clone();

        // Only mode 1000 makes isAdjusting false. Any other value outside 1001 to 1003 matches no
        // case below, and the copy comes back unchanged. A date that is not a weekend also comes
        // back unchanged.
        if (isAdjusting() && isWeekend(date))
        {
            SimpleDate prec, foll;

            switch (getAdjustingMode())
            {
                case 1001:
                    // Steps back one day at a time. With a Saturday and Sunday weekend, both days
                    // move to the preceding Friday. The loop ends only if the weekend leaves at
                    // least one weekday.
                    do
                    {
                        date.addDays(-1);
                    } while (isWeekend(date));
                    break;

                case 1002:
                    if (!isWeekend(date))
                    {
                    }
                    else
                    {
                        // foll is the same object as date, so moving foll forward also moves the
                        // result. date switches to prec only when the earlier side wins.
                        foll = date;
                        prec = (SimpleDate) date.clone();
                        // Each round moves both sides by one day and tests the earlier side first,
                        // so the nearer weekday wins and a tie goes to the preceding one. With a
                        // Saturday and Sunday weekend, Saturday finds Friday in the first round.
                        // Sunday finds Saturday behind it and Monday ahead, so it becomes Monday.
                        do
                        {
                            prec.addDays(-1);
                            if (!isWeekend(prec))
                            {
                                date = prec;
                                break;
                            }
                            foll.addDays(1);
                        } while (isWeekend(foll));
                    }
                    break;

                case 1003:
                    // Mirror of mode 1001. With a Saturday and Sunday weekend, both days move to
                    // the following Monday.
                    do
                    {
                        date.addDays(1);
                    } while (isWeekend(date));
                    break;
            }
        }

        return (date);
    }

    /**
     * Moves a copy of the date off a weekend and off the given day
     * according to the adjusting mode.
     */
    protected SimpleDate adjust(SimpleDate date, SimpleDate offdate)
    {
        // Cloned for the same reason as in adjust(SimpleDate): the caller's date must not move.
        date = (SimpleDate) date.clone();

        // Unlike adjust(SimpleDate), nothing checks for a weekend first, so a weekday that falls
        // on offdate is moved too. A date that is neither a weekend day nor offdate passes through
        // every case unchanged.
        if (isAdjusting())
        {
            SimpleDate prec, foll;

            switch (getAdjustingMode())
            {
                case 1001:
                    while (isWeekend(date) || date.isOn(offdate)) date.addDays(-1);
                    break;

                case 1002:
                    if (!isWeekend(date) && !date.isOn(offdate))
                    {
                    }
                    else
                    {
                        foll = date;
                        prec = (SimpleDate) date.clone();
                        // Same nearest-first search as adjust(SimpleDate), with offdate as one
                        // more blocked day. Take a Saturday and Sunday weekend, offdate on Friday
                        // and date on Saturday. Friday fails. Thursday and Monday are both two
                        // days away, and the preceding side is tested first, so Thursday wins.
                        do
                        {
                            prec.addDays(-1);
                            if (!isWeekend(prec) && !prec.isOn(offdate))
                            {
                                date = prec;
                                break;
                            }
                            foll.addDays(1);
                        } while (isWeekend(foll) || foll.isOn(offdate));
                    }
                    break;

                case 1003:
                    while (isWeekend(date) || date.isOn(offdate)) date.addDays(1);
                    break;
            }
        }

        return (date);
    }

    /**
     * Moves a copy of the date off a weekend and out of the given range
     * of days according to the adjusting mode.
     */
    protected SimpleDate adjust(SimpleDate date, SimpleDate offstart, SimpleDate offlast)
    {
        // Cloned so that the caller's date does not move.
        date = (SimpleDate) date.clone();

        // The blocked range runs from offstart to offlast with both ends included. If offstart is
        // after offlast, no day falls inside it and only weekends are avoided.
        if (isAdjusting())
        {
            SimpleDate prec, foll;

            switch (getAdjustingMode())
            {
                case 1001:
                    // If the range is Wednesday to Friday, a Saturday moves back to Tuesday.
                    while (isWeekend(date) || (date.isOnOrAfter(offstart) && date.isOnOrBefore(offlast)))
                        date.addDays(-1);
                    break;

                case 1002:
                    if (!isWeekend(date) && (date.isBefore(offstart) || date.isAfter(offlast)))
                    {
                    }
                    else
                    {
                        // Nearest-first search as above. A long range can push the result many
                        // days away on both sides, and a tie still goes to the preceding day.
                        foll = date;
                        prec = (SimpleDate) date.clone();
                        do
                        {
                            prec.addDays(-1);
                            if (!isWeekend(prec) && (prec.isBefore(offstart) || prec.isAfter(offlast)))
                            {
                                date = prec;
                                break;
                            }
                            foll.addDays(1);
                        } while (isWeekend(foll) || (!foll.isBefore(offstart) && !foll.isAfter(offlast)));
                    }
                    break;

                case 1003:
                    while (isWeekend(date) || (date.isOnOrAfter(offstart) && date.isOnOrBefore(offlast)))
                        date.addDays(1);
                    break;
            }
        }

        return (date);
    }

    /**
     * Checks if this <tt>BusinessCalendar</tt> is adjusting its
     * holidays to the weekdays adjacent to a weekend.
     * <p>
     * If the adjusting mode is {@link Holiday#ADJUST_NONE} then
     * this call must return <tt>false</tt>. For any other mode
     * this call may return <tt>true</tt>. It is possible, however,
     * to have an implementation return <tt>false</tt> in all cases
     * but this is not recommended as it could result in confusing results.
     *
     * @return <tt>true</tt> if the mode is anything other than
     *      {@link Holiday#ADJUST_NONE},
     *      <tt>false</tt> otherwise.
     * @see Holiday#isAdjusted
     */
    public boolean isAdjusting()
    {
        // 1000 is the only mode that turns adjusting off. A subclass that returns any other value
        // makes this true.
        return (getAdjustingMode() != 1000);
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
    public abstract int getAdjustingMode();

    /**
     * Set the name of this <code>BusinessCalendar</code>.
     *
     * @param name The name or <code>null</code> for no name.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Return the name of this <code>BusinessCalendar</code>.
     */
    public String getName()
    {
        return (name);
    }

    /**
     * Gets the weekend defined by this <code>BusinessCalendar</code>.
     * A weekend is a recurring convention
     * adopted by a locality or organization for indicating the days
     * traditionally spent continuously not working at their offices.
     *
     * @return The weekend recurrence convention defined by this
     *      <code>BusinessCalendar</code> (cannot be null).
     */
    public abstract Weekend getWeekend();

    /**
     * Returns an iterator of the holidays in this <tt>BusinessCalendar</tt>.
     * <p>
     * The iterator does not support the application modification
     * of the iterator that would result in any updates to the contents.
     *
     * @return An unmodifiable iterator of the holidays in this calendar.
     */
    public abstract Iterator holidays();

    /**
     * Returns an array of the holidays in this <tt>BusinessCalendar</tt>.
     * The array is a snapshot and will not reflect any holidays added or removed
     * from this collection.
     *
     * @return An array of the holidays in this calendar.
     */
    public abstract Holiday[] toArray();

    /**
     * Checks if a specific date is classified as holiday
     * by this <code>BusinessCalendar</code>
     *
     * <p>
     * This calls the {@link #isHoliday(SimpleDate)} method
     * with a <code>SimpleDate</code> constructed from the
     * <code>Date</code>.
     * The default implementation may be overridden, but this is not
     * recommended.
     *
     * @param date The date to check.
     *
     * @return <tt>true</tt> if it is belongs to the holidays authorized
     *      within this <code>BusinessCalendar</code> and <tt>false</tt> otherwise.
     */
    public boolean isHoliday(Date date)
    {
        // The Date forms convert the date and delegate, so a subclass that overrides only the
        // SimpleDate form keeps both answers consistent.
        return isHoliday(new SimpleDate(date));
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
    public abstract boolean isHoliday(SimpleDate date);

    /**
     * Checks if a specific date is classified as weekend
     * by this <code>BusinessCalendar</code>
     * since it belongs to the weekends defined in this calendar.
     *
     * <p>
     * This calls the {@link #isWeekend(SimpleDate)} method
     * with a <code>SimpleDate</code> constructed from the
     * <code>Date</code>.
     * The default implementation may be overridden, but this is not
     * recommended.
     *
     * @param date The date which is tested to see if it is marked as weekend
     *      in this <code>BusinessCalendar</code>.
     *
     * @return <tt>true</tt> if it is belongs to the weekends authorized
     *      within this <code>BusinessCalendar</code> and <tt>false</tt> otherwise.
     */
    public boolean isWeekend(Date date)
    {
        return isWeekend(new SimpleDate(date));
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
    public abstract boolean isWeekend(SimpleDate date);

    /**
     * Checks if a given date is a workday according to the holidays
     * defined in this <code>BusinessCalendar</code>.
     *
     * <p>
     * The specified date is business day if it is neither
     * on a weekend, nor on a holiday.
     *
     * <p>
     * This is the same as the following:
     *    <pre>
     *            !( isWeekend(date) || isHoliday(date) )
     *    </pre>
     *
     * <p>
     * This calls the {@link #isBusiness(SimpleDate)} method
     * with a <code>SimpleDate</code> constructed from the
     * <code>Date</code>.
     * The default implementation may be overridden.
     *
     * @param date The date which is tested to see if it is a business day
     *      in this <code>BusinessCalendar</code>.
     *
     * @return <tt>true</tt> a business day, <tt>false</tt> otherwise.
     */
    public boolean isBusiness(Date date)
    {
        return isBusiness(new SimpleDate(date));
    }

    /**
     * Checks if a given date is a workday according to the holidays
     * defined in this <code>BusinessCalendar</code>. This is the
     * same as the following:
     *    <pre>
     *            !( isWeekend(date) || isHoliday(date) )
     *    </pre>
     *
     * @param date The date which is tested to see if it is a business day
     *      in this <code>BusinessCalendar</code>.
     *
     * @return <tt>true</tt> a business day, <tt>false</tt> otherwise.
     */
    public boolean isBusiness(SimpleDate date)
    {
        // The weekend is checked first, so isHoliday is never consulted for weekend days.
        if (isWeekend(date)) return (false);
        return (!isHoliday(date));
    }

    /**
     * Returns the date of the next holiday that exists this
     * <code>BusinessCalendar</code> from the given date.
     *
     * @param reference A date from which to start the search for a holiday.
     *
     * @return The date of the next holiday, or <tt>null</tt> if no additional
     *      holidays.
     */
    public abstract SimpleDate nextHolidayDate(SimpleDate reference);

    /**
     * Returns the date of the next weekend that exists this
     * <code>BusinessCalendar</code> from the given date.
     *
     * @param reference A date from which to start the search for a weekend.
     *
     * @return The date of the next weekend, or <tt>null</tt> if no additional
     *      weekends.
     */
    public abstract SimpleDate nextWeekendDate(SimpleDate reference);

    /**
     * Returns the date of the next non-weekend that exists this
     * <code>BusinessCalendar</code> from the given date.
     *
     * @param reference A date from which to start the search for a non-weekend.
     *
     * @return The date of the next non-weekend, or <tt>null</tt> if no additional
     *      non-weekends.
     */
    public abstract SimpleDate nextWeekdayDate(SimpleDate reference);

    /**
     * Gets the date of the next day which is not a business day as
     * defined in this <code>BusinessCalendar</code>.
     *
     * @param reference A date from which to start the search for a non-business day.
     *
     * @return The date of the next non-business day, or <tt>null</tt> if no additional
     *      non-business days.
     * @see #isBusiness( SimpleDate )
     */
    public abstract SimpleDate nextNonBusinessDate(SimpleDate reference);

    /**
     * Gets the date of the next day which is
     * a business day as defined in this <code>BusinessCalendar</code>.
     *
     * @param reference A date from which to start the search for a business day.
     *
     * @return The date of the next business day.
     * @see #isBusiness(SimpleDate)
     */
    public abstract SimpleDate nextBusinessDate(SimpleDate reference);

    /**
     * Provides an iterator for the holidays of the specified
     * month and year. The iterator is immutable and
     * independent of the original dates.
     * <p>
     * The month is specified by calendar values (i.e. January is 0,
     * February is 1...)
     *
     * @param month The month for which to iterate.
     * @param year  The year of the month.
     *
     * @return An iterator over the (optional) holidays in the requested month.
     */
    public Iterator holidayDates(final int month, final int year)
    {
        return (new Iterator()
        {
            // Month is zero based. The search starts on the day before the 1st, so a holiday on
            // the 1st itself is found. nextHolidayDate must return a date strictly after its
            // reference. The loop below moves date to each result and searches again from there,
            // so an inclusive search would return the same day forever.
            SimpleDate date = (new SimpleDate(1, month, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                // next holds one cached look-ahead date, so hasNext can be called repeatedly
                // without advancing. Iteration stops at the first result outside the month, so
                // results are expected in ascending order.
                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextHolidayDate(date);
                    if (d == null) return (false);
                    if (d.getMonth() != month || d.getYear() != year) return (false);
                    // The found date becomes the new reference, so the following search starts
                    // past it.
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                // Clearing next makes the following hasNext fetch a fresh date. Calling next past
                // the end throws NoSuchElementException.
                if (!hasNext()) throw new NoSuchElementException("holiday dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                // The dates are computed, not stored, so there is nothing to remove.
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator of the holidays of the specified
     * year. The iterator is immutable and
     * independent of the original dates.
     *
     * @param year The year for which to iterate.
     *
     * @return An iterator over the (optional) holidays in the requested year.
     */
    public Iterator holidayDates(final int year)
    {
        return (new Iterator()
        {
            // Day 1 of month 0 minus one day is December 31 of the previous year, so a holiday on
            // January 1 is found.
            SimpleDate date = (new SimpleDate(1, 0, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextHolidayDate(date);
                    if (d == null) return (false);
                    // Stops at the first result in another year, so a null result and a date in
                    // the following year both end the iteration.
                    if (d.getYear() != year) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("holiday dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator for the weekends of the specified
     * month and year. The iterator is immutable and
     * independent of the original dates.
     * <p>
     * The month is specified by calendar values (i.e. January is 0,
     * February is 1...)
     *
     * @param month The month for which to iterate.
     * @param year  The year of the month.
     *
     * @return An iterator over the (optional) weekends in the requested month.
     */
    public Iterator weekendDates(final int month, final int year)
    {
        return (new Iterator()
        {
            // Same walk as holidayDates, driven by nextWeekendDate, which must also return dates
            // strictly after its reference.
            SimpleDate date = (new SimpleDate(1, month, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextWeekendDate(date);
                    if (d == null) return (false);
                    if (d.getMonth() != month) return (false);
                    // Each weekend day is reported on its own, so a two-day weekend gives two
                    // dates.
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("weekend dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator of the weekends of the specified
     * year. The iterator is immutable and
     * independent of the original dates.
     *
     * @param year The year for which to iterate.
     *
     * @return An iterator over the (optional) weekends in the requested year.
     */
    public Iterator weekendDates(final int year)
    {
        return (new Iterator()
        {
            SimpleDate date = (new SimpleDate(1, 0, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextWeekendDate(date);
                    if (d == null) return (false);
                    if (d.getYear() != year) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("weekend dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator for the weekdays of the specified
     * month and year. The iterator is immutable and
     * independent of the original dates.
     * <p>
     * The month is specified by calendar values (i.e. January is 0,
     * February is 1...)
     *
     * @param month The month for which to iterate.
     * @param year  The year of the month.
     *
     * @return An iterator over the (optional) weekdays in the requested month.
     */
    public Iterator weekdayDates(final int month, final int year)
    {
        return (new Iterator()
        {
            // Same walk, driven by nextWeekdayDate. Holidays are not excluded here, only weekend
            // days.
            SimpleDate date = (new SimpleDate(1, month, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextWeekdayDate(date);
                    if (d == null) return (false);
                    if (d.getMonth() != month) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("weekday dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator of the weekdays of the specified
     * year. The iterator is immutable and
     * independent of the original dates.
     *
     * @param year The year for which to iterate.
     *
     * @return An iterator over the (optional) weekdays in the requested year.
     */
    public Iterator weekdayDates(final int year)
    {
        return (new Iterator()
        {
            SimpleDate date = (new SimpleDate(1, 0, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextWeekdayDate(date);
                    if (d == null) return (false);
                    if (d.getYear() != year) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("weekend dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator for the non-business days of the specified
     * month and year. The iterator is immutable and
     * independent of the original dates.
     * <p>
     * The month is specified by calendar values (i.e. January is 0,
     * February is 1...)
     *
     * @param month The month for which to iterate.
     * @param year  The year of the month.
     *
     * @return An iterator over the (optional) non-business days in the requested month.
     */
    public Iterator nonBusinessDates(final int month, final int year)
    {
        return (new Iterator()
        {
            // Same walk, driven by nextNonBusinessDate. A day that is both a weekend day and a
            // holiday is returned once.
            SimpleDate date = (new SimpleDate(1, month, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextNonBusinessDate(date);
                    if (d == null) return (false);
                    if (d.getMonth() != month || d.getYear() != year) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("non-business dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator of the non-business days of the specified
     * year. The iterator is immutable and
     * independent of the original dates.
     *
     * @param year The year for which to iterate.
     *
     * @return An iterator over the (optional) non-business days in the requested year.
     */
    public Iterator nonBusinessDates(final int year)
    {
        return (new Iterator()
        {
            SimpleDate date = (new SimpleDate(1, 0, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextNonBusinessDate(date);
                    if (d == null) return (false);
                    if (d.getYear() != year) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("non-business dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator for the business days of the specified
     * month and year. The iterator is immutable and
     * independent of the original dates.
     * <p>
     * The month is specified by calendar values (i.e. January is 0,
     * February is 1...)
     *
     * @param month The month for which to iterate.
     * @param year  The year of the month.
     *
     * @return An iterator over the (optional) business days in the requested month.
     */
    public Iterator businessDates(final int month, final int year)
    {
        return (new Iterator()
        {
            // Same walk, driven by nextBusinessDate. That method must not return its reference
            // unchanged, or hasNext would keep yielding the same day.
            SimpleDate date = (new SimpleDate(1, month, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextBusinessDate(date);
                    if (d == null) return (false);
                    if (d.getMonth() != month || d.getYear() != year) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("business dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Provides an iterator of the business days of the specified
     * year. The iterator is immutable and
     * independent of the original dates.
     *
     * @param year The year for which to iterate.
     *
     * @return An iterator over the (optional) business days in the requested year.
     */
    public Iterator businessDates(final int year)
    {
        return (new Iterator()
        {
            SimpleDate date = (new SimpleDate(1, 0, year)).addDays(-1);
            SimpleDate next = null;

            public boolean hasNext()
            {
                SimpleDate d;

                while (next == null)
                {
                    if (date == null) return (false);
                    d = nextBusinessDate(date);
                    if (d == null) return (false);
                    if (d.getYear() != year) return (false);
                    next = date = d;
                }

                return (true);
            }

            public Object next()
            {
                SimpleDate holi;
                if (!hasNext()) throw new NoSuchElementException("business dates");
                holi = next;
                next = null;
                return (holi);
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Gets the String representation of this <code>BusinessCalendar</code>.
     */
    public String toString()
    {
        // Returns null when no name has been set.
        return (name);
    }

    /**
     * Clones this <tt>BusinessCalendar</tt>.
     */
    public Object clone()
    {
        // Shallow copy, so the clone shares the name String. Subclasses that hold mutable state
        // must copy it themselves. CloneNotSupportedException cannot occur because this class
        // implements Cloneable.
        try
        { return ((BusinessCalendar) super.clone()); }
        catch (CloneNotSupportedException e)
        { throw new InternalError(); }
    }

    /**
     * Reads this <tt>BusinessCalendar</tt> object using a serialization
     * format that supports multiple version of this
     * format.
     *
     * @serialData The first int indicates the version of the format.
     *      The next parameters are dependent upon the format.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Every stream starts with a format version int. The literal 1 must stay equal to
        // CURRENT_VERSION, or this class cannot read its own output.
        int v = in.readInt();
        if (v == 1)
        { readObjectCurrentVersion(in); }
        else
        { readObjectIncompatibleVersion(v, in); }
    }

    /**
     * Writes this <tt>BusinessCalendar</tt> object using a serialization
     * format that supports multiple versions of this
     * format. The object is written using the current format.
     *
     * @serialData The first int indicates the version of the format.
     *      The next parameters are dependent upon the format.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // The version goes first and the fields follow. readObject reads them in the same order.
        // Serialization calls this only for the fields of BusinessCalendar; subclasses write their
        // own.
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
        // name may be null. It is read back as an object because writeObjectCurrentVersion writes
        // it with writeObject.
        name = (String) in.readObject();
    }

    /**
     * Support internal format of this object. The current version.
     *
     * @see #writeObject
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
        out.writeObject(name);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Any version other than 1 makes the whole read fail.
        throw new IOException("unsupported version format: " + version);
    }
}
