package com.cisco.prompt;

import com.cisco.util.SerializableIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A time of day prompt. Prompts are paired with times of day, and the
 * prompt set for the latest time not after the current time of day
 * is played.
 */
public class TimeOfDayPrompt implements Playable, Resettable, Localizable, Serializable {
    /** Serial version UID.
     */
    static final long
    serialVersionUID = -2234234234555600060L;


    /**
     * Persistent version ID.
     */
    private static final int
    CURRENT_VERSION = 1;


    /**
     * Returns the current persistent version ID for this class.
     */
    private static int getVersionID() {
	return CURRENT_VERSION;
    }


    /**
     * Returns a human readable representation of the time specified.
     * @param time milliseconds past the start of a day.
     * @return human readable representation of the time.
     */
    public static String timeToString(long time) {
	// MESSAGE: {hr}:{min}[:{sec}] {AMPM}

	long secs = time / 1000;
	// Example: 49,530,000 ms gives 49,530 s, then 825 min, then 13 h with 45 min and 30 s left
	// over, printed as "1:45:30 PM".
	long mins = secs / 60;
	secs %= 60;
	long hours = mins / 60;
	mins %= 60;

	// Values of a day or more wrap around, so 90,000,000 ms (25 h) prints as "1:00 AM".
	hours %= 24;
	boolean am = true;
	// Maps the 24-hour clock to the 12-hour one: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23
	// become 1 to 11 PM.
	if (hours > 12) {
	    am = false;
	    hours -= 12;
	} else if (hours == 12) {
	    am = false;
	} else if (hours == 0) {
	    hours = 12;
	}

	StringBuffer buf = new StringBuffer(25); // long, long, char, long, char
	buf.append(hours).append(':');
	if (mins < 10)
	    buf.append('0');
	buf.append(mins);

	// Seconds are printed only when non-zero, so 30,600,000 ms prints as "8:30 AM".
	if (secs > 0) {
	    buf.append(':');
	    if (secs < 10)
		buf.append('0');
	    buf.append(secs);
	}

	buf.append(' ').append(am ? "AM" : "PM");

	return buf.toString();
    }


    /**
     * Internal storage for all time of day information, in time order.
     */
    protected List prompts = new ArrayList(5);


    /**
     * Locale.
     */
    private Locale locale;


    /**
     * Construct an empty time of day prompt.
     */
    public TimeOfDayPrompt() {
	this.locale = null;
    }


    /**
     * Construct an empty time of day prompt with a locale.
     * @param locale the prompt locale.
     */
    public TimeOfDayPrompt(Locale locale) {
	this.locale = locale;
    }


    /**
     * Returns a human readable representation of the time specified.
     * @param time milliseconds past the start of a day.
     * @return human readable representation of the time.
     */
    protected String dataTimeToString(long time) {
	return timeToString(time);
    }


    /**
     * Calculate the time value for any time of day. The time value is the
     * number of milliseconds past midnight in the prompt manager's time zone.
     * @param time a date object for a time of day.
     * @return number of milliseconds past midnight.
     */
    protected long getTime(Date time) {
	// Without a manager time zone, the calendar keeps the JVM default zone.
	Calendar c = Calendar.getInstance();
	TimeZone tz = Prompt.getManager().getTimeZone();
	if (tz != null)
	    c.setTimeZone(tz);
	c.setTime(time);

	// start by clearing the time
	c.set(Calendar.HOUR_OF_DAY, 0);
	c.clear(Calendar.MINUTE);
	c.clear(Calendar.SECOND);
	c.clear(Calendar.MILLISECOND);

	// The result counts elapsed milliseconds since that midnight, so on a day with a
	// daylight-saving change it differs from the wall-clock reading by the shift after the change.
	return time.getTime() - c.getTime().getTime();
    }


    /**
     * Set a time of day prompt. A single time of day is paired with
     * a prompt, much like a map whose keys are milliseconds past midnight.
     * Setting an existing time replaces its prompt; otherwise the entry is
     * inserted in time order.
     * @param time time value, or milliseconds past midnight.
     * @param prompt the prompt.
     */
    public synchronized void set(long time, Playable prompt) {
	// The list stays sorted by time with at most one entry per time, and appendTo relies on that
	// order.
	for (ListIterator i = prompts.listIterator(); i.hasNext(); ) {
	    Data d = (Data)i.next();
	    if (time == d.time) {
		d.prompt = prompt;
		return;
	    } else if (time < d.time) {
		// previousIndex is the index of d, so the new entry goes just before it. Example: times
		// [100, 300] plus 200 give [100, 200, 300]. The list changes during iteration, which is
		// tolerated only because the method returns at once.
		prompts.add(i.previousIndex(), new Data(this, time, prompt));
		return;
	    }
	}
	// A time later than every entry, or an empty list, appends the entry at the end.
	prompts.add(new Data(this, time, prompt));
    }


    /**
     * Set a time of day prompt.
     * @param time time for the prompt.
     * @param prompt the prompt.
     * @see TimeOfDayPrompt#set(long, Playable)
     */
    public void set(Date time, Playable prompt) {
	set(getTime(time), prompt);
    }


    /**
     * Clears all prompts.
     */
    public void clear() {
	prompts.clear();
    }


    /**
     * Return the number of defined prompts.
     * @return the number of prompts in this prompt.
     */
    public int size() {
	return prompts.size();
    }


    /**
     * Indicates whether no prompts are defined.
     * @return true if no prompts are defined.
     */
    public boolean isEmpty() {
	return prompts.isEmpty();
    }


    /**
     * Returns the defined prompts, in time order.
     */
    public Playable[] get() {
	Playable[] p = new Playable[prompts.size()];
	int j = 0;
	for (Iterator i = prompts.iterator(); i.hasNext(); )
	    p[j++] = ((Data)i.next()).prompt;
	return p;
    }


    /**
     * Return an iterator over the time of day entries.
     * @return an iterator over the time of day entries.
     */
    public Iterator iterator() {
	return new SerializableIterator(prompts.iterator());
    }


    // interface Resettable
    @Override
    public void reset(PromptContext pc) {
	for (Iterator i = prompts.iterator(); i.hasNext(); ) {
	    Data d = (Data)i.next();
	    if (d.prompt instanceof Resettable) {
		((Resettable)d.prompt).reset(pc);
	    }
	}
    }


    /**
     * Indicates whether some other object is &quot;equal to&quot; this one.
     * @param object the reference object with which to compare.
     * @return <code>true</code> if this object is <i>equal to</i> the
     * <code>object</code> argument; false otherwise.
     */
    @Override
    public boolean equals(Object object) {
	if (this == object)
	    return true;
	if (object instanceof TimeOfDayPrompt) {
	    TimeOfDayPrompt todp = (TimeOfDayPrompt)object;
	    Locale locale = this.locale;
	    Locale todplocale = todp.locale;
	    // Entry lists are compared in order; because set keeps both lists sorted, equal entry sets
	    // always compare equal.
	    return (locale == null ? todplocale == null : locale.equals(todplocale))
											&& prompts.equals(todp.prompts);
	} else {
	    return false;
	}
    }


    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
	Locale locale = this.locale;
	int h = this.prompts.hashCode();
	return locale == null ? h : locale.hashCode() ^ h;
    }


    // interface Localizable
    @Override
    public void setLocale(Locale locale) {
	this.locale = locale;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }


    // interface Playable
    @Override
    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
	Locale locale = getLocale();
	try {
	    if (locale != null)
		context.addOverride(locale);

	    // Now is converted with the same getTime used for stored dates, so both values are
	    // milliseconds past midnight in one zone.
	    long time = this.getTime(new Date());

	    Playable prompt = null;
	    // Picks the last entry whose time is not after now. Example: with entries at 8:00, 12:00
	    // and 18:00, a call at 13:30 plays the 12:00 prompt. Before 8:00 nothing plays, because
	    // there is no wrap to the previous evening.
	    for (Iterator i = prompts.iterator(); i.hasNext(); ) {
		Data d = (Data)i.next();
		if (time < d.time)
		    break;
		else
		    prompt = d.prompt;
		// Times are unique, so an exact match cannot be followed by a better one.
		if (time == d.time)
		    break;
	    }

	    if (prompt != null) {
		try {
		    prompt.appendTo( queue, context );
		} catch (PromptException pe) {
		    // Errors from the chosen prompt go to the queue; errors from the override or the time
		    // lookup propagate to the caller.
		    queue.handlePromptError(pe);
		}
	    }
	} finally {
	    // Pops only an override that was pushed above, keeping the context balanced.
	    if (locale != null)
		context.removeOverride();
	}
    }


    // java.lang.Object interface
    /**
     * Returns a <code>String</code> representation of the
     * time of day prompt.
     */
    @Override
    public String toString() {
	// An empty prompt prints as ".." rather than "TOD[]".
	if (prompts.isEmpty())
	    return "..";
	StringBuffer buf = new StringBuffer("TOD[");
	Iterator i = prompts.iterator();
	if (i.hasNext())
	    buf.append(i.next());
	while (i.hasNext())
	    buf.append(' ').append(i.next());
	buf.append(']');
	return buf.toString();
    }



    // Serializable interface
    /**
     * Reads the persistent version and, if it is the current version
     * <code>CURRENT_VERSION</code>, reads the prompts and locale.
     */
    private void readObject(ObjectInputStream in)
			    throws IOException, ClassNotFoundException {
	int v = in.readInt();
	if (v == CURRENT_VERSION) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    /**
     * Writes the persistent version, and then writes the prompts and locale.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
	out.writeInt(CURRENT_VERSION);
	writeObjectCurrentVersion(out);
    }


    /**
     * Persistent version &quot;loader&quot;.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
			    throws IOException, ClassNotFoundException
    {
        // The read order must match writeObjectCurrentVersion: the entry list, then the locale.
        prompts = (List) in.readObject();
        locale = (Locale) in.readObject();
    }


    /**
     * Persistent version &quot;saver&quot;.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
							throws IOException {
        out.writeObject(prompts);
        out.writeObject(locale);
    }


    /**
     * Handles read record operation for unsupported format versions.
     * @throws IOException always.
     */
     private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
			    throws IOException, ClassNotFoundException {
	throw new IOException("unsupported version format: " + version);
    }



    /**
     * A time of day paired with a prompt.
     */
    public static final class Data implements Serializable {
	/** Serial version UID.
	 */
	static final long
	serialVersionUID = -1345345345345345333L;


	/**
	 * Persistent version ID.
	 */
	private static final int
	CURRENT_VERSION = 1;


        /**
         * The parent prompt.
         */
	protected TimeOfDayPrompt
	todp;

	/**
	 * Time value in milliseconds past midnight.
	 */
	protected long
	time;

	/**
	 * Prompt associated with the time.
	 */
	protected Playable
	prompt;


	/**
	 * Parameterized constructor with a time value and prompt.
	 * @param todp the parent prompt.
	 * @param time time value in milliseconds past midnight.
	 * @param prompt time associated prompt.
	 */
	private Data(TimeOfDayPrompt todp, long time, Playable prompt) {
	    this.todp = todp;
	    this.time = time;
	    this.prompt = prompt;
	}


	/**
	 * Return the time value for the prompt. The time value is
	 * the number of milliseconds past midnight.
	 * @return milliseconds past midnight.
	 */
	public long getTime() {
	    return time;
	}


	/**
	 * Return the time value's associated prompt.
	 * @return the prompt associated with the time.
	 */
	public Playable getPrompt() {
	    return prompt;
	}


	/**
	 * Indicates whether some other object is &quot;equal to&quot; this one.
	 * @param object the reference object with which to compare.
	 * @return <code>true</code> if this object is <i>equal to</i> the
	 * <code>object</code> argument; false otherwise.
	 */
	@Override
	public boolean equals(Object object) {
	    if (object instanceof Data) {
		Data d = (Data)object;
		// The parent todp is left out of equals and hashCode, because comparing it would call back
		// into the parent's list comparison and recurse without end.
		return  time == d.time &&
			(prompt == null ? d.prompt == null : prompt.equals(d.prompt));
	    } else {
		return false;
	    }
	}


	/**
	 * Returns a hash code value for the object.
	 * @return a hash code value for this object.
	 */
	@Override
	public int hashCode() {
	    // Times within one day are below 86,400,000, which fits in an int, so the cast keeps the
	    // value.
	    int h = (int)time;
	    return prompt == null ? h : prompt.hashCode() ^ h;
	}


	// java.lang.Object Protocol

	/**
	 * Returns a <code>String</code> representation of the time value.
	 * @return a <code>String</code> representation of the time value.
	 */
	@Override
	public String toString() {
	    // Formatting goes through the parent's dataTimeToString, so a subclass that overrides it
	    // changes how entries print.
	    return String.valueOf(prompt) + '@' + todp.dataTimeToString(time);
	}


	// Serializable Protocol


	/**
	 * Reads the persistent version and, if it is the current version
	 * <code>CURRENT_VERSION</code>, reads the parent, time and prompt.
	 */
	private void readObject(ObjectInputStream in)
				throws IOException, ClassNotFoundException {
	    int v = in.readInt();
	    if (v == CURRENT_VERSION) {
		readObjectCurrentVersion(in);
	    } else {
		readObjectIncompatibleVersion(v, in);
	    }
	}


	/**
	 * Writes the persistent version, and then writes the parent, time
	 * and prompt.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
	    out.writeInt(CURRENT_VERSION);
	    writeObjectCurrentVersion(out);
	}


	/**
	 * Persistent version &quot;loader&quot;.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in)
				throws IOException, ClassNotFoundException
	{
	    // Each entry writes its parent, which forms a cycle with the parent's list. Java
	    // serialization resolves the cycle by back-reference, so a parent is written only once per
	    // stream.
	    todp = (TimeOfDayPrompt)in.readObject();
	    time = in.readLong();
	    prompt = (Playable)in.readObject();
	}


	/**
	 * Persistent version &quot;saver&quot;.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
								throws IOException
	{
	    out.writeObject(todp);
	    out.writeLong(time);
	    out.writeObject(prompt);
	}


	/**
	 * Handles read record operation for unsupported format versions.
	 * @throws IOException always.
	 */
	 private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
				throws IOException, ClassNotFoundException
	 {
	    throw new IOException("unsupported version format: " + version);
	 }
    }
}
