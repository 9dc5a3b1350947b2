/*
 * Represents a holiday spanning from a day of month, held in a DayOfMonthHoliday relative, to an
 * end day and month stored here. getEndDate moves the end into the next year when it comes before
 * the start. getDates builds the start and end pair for one year, optionally moved by a
 * BusinessCalendar. isHoliday tests inclusion in that pair, and nextHolidayDate scans years
 * starting one before the query date. Returned dates carry a "name [day n]" description and this
 * holiday; serialization writes a version, then endMonth and endDay.
 */
package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * 
 * The class represent multi days holidays which start on a day of month
 * and end on another day of month, possibly in the following year.
 * 
 * <p>The first day is defined by a relative day of month holiday, the last
 * day by an end day and an end month. When the end day of month comes before
 * the first day of month in the year, the holiday ends in the following year.
 * An end date of February 29 falls on March 1 in non leap years.</p>
 * 
 * @see Holiday RelativeDaysHoliday DayRangeHoliday SimpleDate
 * <!-- HTMLONLY -->
 */
public class MultiDayOfMonthHoliday
    extends RelativeHoliday {

    static final long serialVersionUID = 783733242342222227L;
    private static final int CURRENT_VERSION = 1;
    
    /**
     * Day of month from 1 to 31, at most 29 when endMonth is February; endMonth is a zero-based
     * Calendar month from 0 to 11. Both default to January 1.
     */
    private int endDay;
    private int endMonth;
    
    public MultiDayOfMonthHoliday() {
        this.endDay = 1;
        this.endMonth = Calendar.JANUARY;
    }

    public MultiDayOfMonthHoliday(
            final int day,
            final int month,
            final int endDay,
            final int endMonth)
    {
        this(new DayOfMonthHoliday(day,month),endDay,endMonth);
    }

    public MultiDayOfMonthHoliday(final DayOfMonthHoliday relative,
                                  final int endDay,
                                  final int endMonth)
    {
        super(relative);
        // The end is validated after the superclass stores the relative start, so a bad end day or
        // month throws IllegalArgumentException from the constructor.
        setEndDayOfMonth(endDay,endMonth);
    }

    public MultiDayOfMonthHoliday(
            final String name,
            final int day,
            final int month,
            final int endDay,
            final int endMonth)
    {
        this(name,new DayOfMonthHoliday(day,month),endDay,endMonth);
    }

    public MultiDayOfMonthHoliday(
            final String name,
            final DayOfMonthHoliday relative,
            final int endDay,
            final int endMonth)
    {
        super(name,relative);
        setEndDayOfMonth(endDay,endMonth);
    }

    protected SimpleDate getEndDate(final int year, final SimpleDate begin) {
        final int month = getMonth();
        int edyear = year;
        // The end rolls into the next year when the start month is later, or when the month is the
        // same and the start day is later. Example: start December 30, end January 2, year 2020
        // gives end year 2021; an equal day stays in the same year.
        if (month > endMonth || (month == endMonth && getDay() > endDay)) {
            edyear++;
        }
        try {
            final SimpleDate d = new SimpleDate(endDay,endMonth,edyear);
            // The day number is compare against the start plus one, as in getDays, so the December
            // 30 to January 2 example is labelled day 4.
            d.setDescription(getName() + " [day " + (d.compare(begin) + 1) + "]").clear().addHoliday(this);
            return d;
        } catch (IllegalArgumentException e) {
            // An end of February 29 in a non-leap year becomes March 1. Any other date SimpleDate
            // rejects, such as day 31 in a 30-day month that setEndDayOfMonth accepts, is
            // rethrown.
            if (endMonth == Calendar.FEBRUARY && endDay == 29 && !SimpleDate.isLeapYear(edyear)) {
                final SimpleDate d = new SimpleDate(1,Calendar.MARCH,edyear);
                d.setDescription(getName() + " [day " + (d.compare(begin) + 1) + "]").clear().addHoliday(this);
                return d;
            }
            throw e;
        }
    }
    
    protected SimpleDate[] getDates(final int year, final BusinessCalendar calendar, final boolean adjusting) {
        final SimpleDate odate = getDate(year);
        SimpleDate fdate = odate;
        SimpleDate edate = getEndDate(year,fdate);
        // Callers set adjusting only with a non-null calendar, because adjust is called on it
        // here.
        if (adjusting) {
            fdate = calendar.adjust(odate);
            // A one-day holiday takes the adjusted start as its end. Otherwise the end is adjusted
            // relative to the new start, and the pair is swapped if needed so that element 0 never
            // comes after element 1.
            if (edate.isOn(odate)) {
                edate = fdate;
            }
            else {
                edate = calendar.adjust(edate,fdate);
                if (edate.isBefore(fdate)) {
                    SimpleDate tdate = fdate;
                    fdate = edate;
                    edate = tdate;
                }
            }
        }
        return new SimpleDate[] { fdate, edate };
    }

    protected boolean isHoliday(
        final SimpleDate date,
        final int year,
        final BusinessCalendar calendar,
        final boolean adjusting) {
        final SimpleDate[] dates = getDates(year,calendar,adjusting);
        // Inclusive on both ends, over the span built for the given year only.
        return (date.isOnOrAfter(dates[0]) &&
                date.isOnOrBefore(dates[1]));
    }
    
    public void setRelative(final AnnualHoliday relative) {
        if (relative == null) {
            throw new NullPointerException("invalid null relative holiday");
        }
        // Restricted to DayOfMonthHoliday because getDay, getMonth and the day setters cast
        // getRelative() to that type.
        if ((relative instanceof DayOfMonthHoliday) == false) {
            throw new ClassCastException("invalid relative day of month holiday: " + 
                                         relative.getClass().getName());
        }
        super.setRelative(relative);
    }
    
    public void setDayOfMonth(final int day, final int month) {
        ((DayOfMonthHoliday)getRelative()).setDayOfMonth(day,month);	// May raise an IllegalArgumentException we just propagate
    }
    
    public void setDay(final int day) {
        ((DayOfMonthHoliday)getRelative()).setDay(day);	// May raise an IllegalArgumentException we just propagate
    }
    
    public void setMonth(final int month) {
        ((DayOfMonthHoliday)getRelative()).setMonth(month);
    }
    
    /**
     * Read by getEndDate to decide whether the end rolls over into the next year.
     */
    public int getDay() {
        return ((DayOfMonthHoliday)getRelative()).getDay();
    }

    public int getMonth() {
        return ((DayOfMonthHoliday)getRelative()).getMonth();
    }
    
    public void setEndDayOfMonth(final int day, final int month) {
        if (month < 0 || month > 11) {
            throw new IllegalArgumentException("invalid month: " + month);
        }
        // Both arguments are checked before either field is assigned, so a failure leaves the
        // current end unchanged.
        if (day < 1 || day > 31 || (day > 29 && month == Calendar.FEBRUARY)) {
            throw new IllegalArgumentException("invalid day of month: " + day);
        }
        this.endMonth = month;
        this.endDay = day;
    }
    
    public void setEndDay(final int day) {
        if (day < 1) {
            throw new IllegalArgumentException("invalid day of month: " + day);
        }
        // Checked against the current endMonth, so the order of setEndDay and setEndMonth calls
        // matters.
        if (day > 31 || (day > 29 && endMonth == Calendar.FEBRUARY)) {
            throw new IllegalArgumentException("invalid day of month: " + day +
                                               " for month: " + endMonth);
        }
        this.endDay = day;
    }
    
    public void setEndMonth(final int month) {
        if (month < 0 || month > 11) {
            throw new IllegalArgumentException("invalid month: " + month);
        }
        // The existing endDay is checked against the new month. For example, endDay 30 with
        // February is rejected, so lower the day first or use setEndDayOfMonth.
        if (this.endDay < 1 || this.endDay > 31 || (this.endDay > 29 && month == Calendar.FEBRUARY)) {
            throw new IllegalArgumentException("invalid month: " + month + " with " + 
                                               endDay + " days");
        }
        this.endMonth = month;
    }

    public int getEndDay() {
        return endDay;
    }
    
    public int getEndMonth() {
        return endMonth;
    }
    
    /* Returns the date of this holiday on the passed year.
     */
    public SimpleDate getDate(final int year) {
        final SimpleDate date = getRelative().getDate(year);
        // The start of the span is labelled day 1 and tied to this holiday.
        date.setDescription(getName() + " [day 1]").clear().addHoliday(this);
        return date;
    }
    
    /* Returns the last day of this holiday on the passed year.
     */
    public SimpleDate getEndDate(final int year) {
        return getEndDate(year,getDate(year));
    }
    
    /* Returns the number of days of this holiday on the passed year.
     */
    public int getDays(final int year) {
        final SimpleDate fdate = getDate(year);
        // Counts both ends; the December 30 to January 2 example gives 3 + 1 = 4 days.
        return getEndDate(year,fdate).compare(fdate) + 1;
    }
    
    public SimpleDate nextHolidayDate(SimpleDate date,
                                      final BusinessCalendar calendar) {
        if (! observed) {
            return null;
        }
        // Adjustment needs the holiday to be adjustable and a non-null calendar that is adjusting,
        // which keeps getDates from calling adjust on null.
        final boolean adjusting = isAdjustable() && calendar != null && calendar.isAdjusting();
        int year = date.getYear();
        // Goes back one year in case the days after this date belong to a holiday of the previous year
        year--;
        while (true) {
            final SimpleDate[] dates = getDates(year,calendar,adjusting);
            // The whole span lies after the date, so its first day is the answer.
            if (dates[0].isAfter(date)) {
                dates[0].setDescription(getName() + " [day 1]").clear().addHoliday(this);
                return dates[0];
            }
            if (dates[1].isAfter(date)) {            	
                // The caller's date is cloned before being advanced a day, so the argument is not
                // modified.
                date = (SimpleDate)date.clone();
                date.addDays(1);
                if (dates[1].isOnOrAfter(date)) {	// Could be after the last day		            	
	                date.setDescription(getName() + " [day " + (date.compare(dates[0]) + 1) + "]").clear().addHoliday(this);
	                return date;
	            }
            }
            // Spans ending on or before the date are skipped. Each later year's start eventually
            // falls after the date, so the loop ends for an observed holiday.
            year++;
        }        
    }

    public int hashCode() {
        // Mixes the superclass hash with the end fields, in line with equals comparing them.
        return super.hashCode() ^ (endDay ^ endMonth);
    }

    public boolean equals(final Object object) {
        // The superclass comparison is checked first, then endDay and endMonth must both match.
        if (object instanceof MultiDayOfMonthHoliday && super.equals(object)) {
            final MultiDayOfMonthHoliday h = (MultiDayOfMonthHoliday)object;
            if (endDay != h.endDay) {
                return false;
            }
            return (endMonth == h.endMonth);
        }
        return false;
    }


    // SERIALIZATION ---------------------------------------------------------------------------------------------------

    private void readObject(final ObjectInputStream in)
        throws IOException , ClassNotFoundException {
        // A version number precedes this class's fields; any value other than CURRENT_VERSION is
        // rejected with an IOException.
        final int v = in.readInt();
        if (v == CURRENT_VERSION) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v,in);
        }
    }
    
    private void writeObject(final ObjectOutputStream out)
        throws IOException {
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(final ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The read order, endMonth then endDay, must match writeObjectCurrentVersion.
        this.endMonth = in.readInt();
        this.endDay = in.readInt();
    }

    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException {
        out.writeInt(endMonth);        
        out.writeInt(endDay);
    }

    private void readObjectIncompatibleVersion(final int v, final ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + v);
    }    
}
