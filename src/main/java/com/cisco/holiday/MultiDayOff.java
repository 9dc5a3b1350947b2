package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The MultiDayOff class represent multi days off that start on a fixed date.
 * 
 * @see Holiday DayOff SimpleDate
 * <!-- HTMLONLY -->
 */
public class MultiDayOff extends DayOff
{
    static final long serialVersionUID = 810777722222328167L;
    private static final int CURRENT_VERSION = 1;

    private SimpleDate endDate;

    public MultiDayOff() {
        // endDate refers to the same object as date, making a one-day leave.
        this.endDate = this.date;
    }

    /* Constructor that sets the name and initializes the end date
     * to the start date.
     */
    public MultiDayOff(final String name) {
        super(name);
        this.endDate = this.date;
    }

    /* Constructor that sets the date to start the leave and initializes  
     * both the start date and the end date.
     */
    public MultiDayOff(final String name, final SimpleDate date) {
        super(name,date);
        this.endDate = this.date;
    }

    /* Constructor that sets the start and end dates of the multi day off.
     */
    public MultiDayOff(final String name, final SimpleDate date, final SimpleDate endDate) {
        super(name,date);
        if (endDate == null) {
            throw new NullPointerException("invalid null end date");
        }
        if (date.isAfter(endDate)) {
            throw new IllegalArgumentException("date comes after end date: " + date);
        }
        // A clone is stored rather than the caller's object.
        this.endDate = (SimpleDate)endDate.clone();
    }

    /* Constructor that sets the date to start the multi day off
     * and the number of days.
     */
    public MultiDayOff(final String name, final SimpleDate date, int days) {
        super(name,date);
        if (days <= 0) {
            throw new IllegalArgumentException("invalid number of days: " + days);
        }
        this.endDate = (SimpleDate)date.clone();
        // days counts the start day. days = 3 adds 2, so a start on the 10th ends on the 12th.
        if (--days > 0) {
            this.endDate.addDays(days);
        }
    }

	/* Returns the start date of this holiday, described as its first day.
	 */
	public SimpleDate getDate()
    {
        final SimpleDate d = super.getDate();
        // The first day's description gets "[day 1]" appended after a space.
        d.addDescription("[day 1]"," ");
        return d;
    }

    /* Returns the end date of this leave.
     */
    public SimpleDate getEndDate()
    {
        final SimpleDate d = (SimpleDate)endDate.clone();
        d.setDescription(getName() + " [day " + getDays() + "]");
        return d;
    }

    /* Returns the number of days for the leave.
     */
    public int getDays()
    {
        // Inclusive count. A start equal to the end gives 1.
        return endDate.compare(date) + 1;
    }

	/* Sets the date of this holiday to a new value.
	 */
	public void setDate(final SimpleDate date) {
        if (date == null) {
            throw new NullPointerException("invalid null date");
        }
        if (date.isAfter(this.endDate)) {
            throw new IllegalArgumentException("start date comes after end date: " + date);
        }
        super.setDate(date);
	}

    /* Sets the end date of this holiday.
     */
	public void setEndDate(final SimpleDate date) {
        if (date == null) {
            throw new NullPointerException("invalid null date");
        }
        if (date.isBefore(this.date)) {
            throw new IllegalArgumentException("end date comes before start date: " + date);
        }
        // A copy is stored, as in the constructors. It must not come before the start date.
        this.endDate = (SimpleDate)date.clone();
	}

    /* Sets the number of days of the leave.
     */
    public void setDays(int days)
    {
        // Accepts 1 to 365. The end is recomputed from the current start date.
        if (days <= 0 || days > 365) {
            throw new IllegalArgumentException("invalid number of days: " + days);
        }
        this.endDate = (SimpleDate)this.date.clone();
        if (--days > 0) {
            this.endDate.addDays(days);
        }
    }

	/* Function that checks whether the passed date is a valid vacation day.
	 */	
	public boolean isHoliday(final SimpleDate date, final BusinessCalendar calendar) {
        // Both ends are inclusive and calendar is not consulted. An unobserved leave never
        // matches.
        return (observed && date.isOnOrAfter(this.date) && date.isOnOrBefore(this.endDate));
    }
	
	/* Function that returns the date of the next holiday after the passed reference date,
     * or the first day of that leave if the date occurs before. 
	 */
	public SimpleDate nextHolidayDate(SimpleDate date, final BusinessCalendar calendar) {
        // Before the leave, a clone of the start is returned as day 1. Otherwise the day after
        // date is returned while it stays within the leave. Past the end, or when unobserved, the
        // result is null.
        if (observed) {                
            if (this.date.isAfter(date)) {
                date = (SimpleDate)this.date.clone();
                date.setDescription(getName() + " [day 1]");
                return date;
            }
            date = (SimpleDate)date.clone();
            date.addDays(1);
            if (date.isOnOrBefore(this.endDate)) {
                date.setDescription(getName() + " [day " + (date.compare(this.date) + 1) + "]");
                return date;
            }
        }
        return null;        
    }
	
    public int hashCode() {
        return super.hashCode() ^ endDate.hashCode();
    }

    public boolean equals(final Object object) {
        if (object instanceof MultiDayOff && super.equals(object)) {
            final MultiDayOff h = (MultiDayOff)object;
            return endDate.equals(h.endDate);
        }
        return false;
    }

    public Object clone() {
        final MultiDayOff doff = (MultiDayOff)super.clone();
        // Copies endDate so the clone and the original do not share the end object.
        doff.endDate = (SimpleDate)endDate.clone();
        return doff;
    }
    
    // SERIALIZATION ---------------------------------------------------------------------------------------------------

    private void readObject(final ObjectInputStream in)
        throws IOException , ClassNotFoundException {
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
        // Only endDate is stored at this level. DayOff reads its own fields.
        this.endDate = (SimpleDate) in.readObject();
    }

    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException {
        out.writeObject(endDate);        
    }

    private void readObjectIncompatibleVersion(final int v, final ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + v);
    }    
}
