package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A DayOfWeekPrompt is a prompt that
 * can be personalized for every day of the week.
 */
public class DayOfWeekPrompt implements Playable, Resettable,
                                        Localizable, Serializable {
    //
    // Day of week constants (follows Calendar implementation)
    //
    public static final int SUNDAY      = 1;
    /**
     * These values equal Calendar.DAY_OF_WEEK results, so a day from getDay can be used as a
     * prompts index or passed to set(int, ...) without conversion.
     */
    public static final int MONDAY      = 2;
    public static final int TUESDAY     = 3;
    public static final int WEDNESDAY   = 4;
    public static final int THURSDAY    = 5;
    public static final int FRIDAY      = 6;
    public static final int SATURDAY    = 7;

    //
    // globals
    //
    public static final String[] DAY_STRINGS = {
        "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"
    };

    //
    // Utility methods
    //

    /** The serialVersionUID */
    static final long serialVersionUID = -4832957209511147320L;

    /** Gets the current implementation version of this class. */
    private static int getVersionID() { return 1; }

    /**
     * Returns the day of the week (1-7).
     *
     * @param date  the date
     *
     * @return the day of the week (1-7)
     */
    private static int getDay(Date date) {
        // Uses the manager's time zone when one is set, otherwise the default zone from
        // Calendar.getInstance. The result is always 1 to 7, so callers index prompts with it
        // unchecked.
        Calendar c = Calendar.getInstance();
        TimeZone tz = Prompt.getManager().getTimeZone();
        if (tz != null) c.setTimeZone(tz);
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    //
    // Public methods
    //

    /**
     * Converts a day (1-7) to a string.
     *
     * @param day   the day (1-7)
     *
     * @return returns the string representation of the day
     */
    public static String dayToString(int day) {
        // Out-of-range days give a message string instead of throwing, so toString never fails.
        // DAY_STRINGS is zero-based: MONDAY (2) maps to DAY_STRINGS[1], "MON".
        return day < SUNDAY || day > SATURDAY
            ? "invalid day: " + day : DAY_STRINGS[day-1];
    }

    /**
     * Data class.
     */
    public static final class Data implements Serializable {
        //
        // fields
        //

        /** The serialVersionUID */
        static final long serialVersionUID = -1033280173322221922L;

        /** The current serialized implementation version. */
        private static final int CURRENT_VERSION = 1;

        /**
         * Holds a Calendar day number (1 to 7) as built by iterator().
         */
        protected int day;
        protected Playable prompt;

        //
        // Constructors
        //
        private Data(int day, Playable prompt) {
            this.day = day;
            this.prompt = prompt;
        }

        //
        // Accessor methods
        //
        public int getDay() { return day; }
        public Playable getPrompt() { return prompt; }

        //
        // Object methods
        //
        public boolean equals(Object object) {
            if (object instanceof Data) {
                Data d = (Data)object;
                // Null prompts compare equal only to null, matching the null case in hashCode.
                return day == d.day &&
                       (prompt == null ? d.prompt == null :
                        prompt.equals(d.prompt));
            }
            return false;
        }
        public int hashCode() {
            // Day and prompt hash are combined by XOR; with a null prompt the hash is just the
            // day.
            int h = day;
            return prompt == null ? h : h ^ prompt.hashCode();
        }
        public String toString() {
            return String.valueOf(prompt) + '@' + dayToString(day);
        }

        /**
         * Deserialize the instance.
         * We check the version number and dispatch (optional)
         * version-specific handling.
         *
         * @param      in the stream to read data from in order to restore
         *             the instance.
         */
        private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            // The version int comes before the fields and must stay first to match writeObject.
            int v = in.readInt();
            if (v == CURRENT_VERSION) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(v, in);
            }
        }

        /**
         * Serialize the instance.
         * We collect the data and write it in a version-specific manner.
         *
         * @param      out the stream to write the instance to.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeInt(CURRENT_VERSION);
            writeObjectCurrentVersion(out);
        }

        /** Deserialize the instance in the current version. */
        private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            // The read order (day, then prompt) must match writeObjectCurrentVersion.
            day = in.readInt();
            prompt = (Playable)in.readObject();
        }

        /** Serialize the instance in the current version. */
        private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
        {
            out.writeInt(day);
            out.writeObject(prompt);
        }

        /** Deserialize the instance in an incompatible version. */
        private void readObjectIncompatibleVersion(int version,
                                                   ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            // not recognized
            throw new IOException(
                "unsupported version format: "+version);
        }

    }; // class: Data

    //
    // Fields
    //

    //
    // We add an extra slot so that we don't have to always subtract one from
    // Calendar values.
    //
    protected Playable[] prompts = new Playable[8];
    /**
     * Null means no locale override is applied in appendTo.
     */
    private Locale locale;

    //
    // Constructors
    //
    public DayOfWeekPrompt() {
        this.locale = null;
    }
    public DayOfWeekPrompt(Locale locale) {
        this.locale = locale;
    }

    //
    // Public methods
    //

    /**
     * Sets the prompt for a day of the week.
     * The day of week is specified using 1 to 7.
     *
     * @param dayOfWeek the day of week (1 to 7)
     * @param prompt the prompt for the specified day of week
     */
    public void set(int dayOfWeek, Playable prompt) {
        if (dayOfWeek < SUNDAY || dayOfWeek > SATURDAY) {
            throw new IllegalArgumentException(
                "invalid day: "+dayOfWeek);
        }
        // No offset needed because slot 0 of the 8-slot array is never used.
        this.prompts[dayOfWeek] = prompt;
    }

    /**
     * Sets the prompt for a day of the week using a date object.
     * The prompt will be set for the day of the week for the date.
     *
     * @param date the date
     * @param prompt the prompt for the specified day of the week
     */
    public void set(Date date, Playable prompt) {
        // getDay always yields 1 to 7, so no range check is needed here.
        this.prompts[getDay(date)] = prompt;
    }

    /**
     * Clears out all days in the prompt.
     */
    public void clear() {
        for (int i = SUNDAY; i <= SATURDAY; i++)
            this.prompts[i] = null;
    }

    /**
     * Returns the number of days set in this prompt.
     */
    public int size() {
        int s = 0;
        for (int i = SUNDAY; i <= SATURDAY; i++)
            if (this.prompts[i] != null)
                s++;
        return s;
    }

    /**
     * Returns true if this prompt is empty.
     */
    public boolean isEmpty() {
        for (int i = SUNDAY; i <= SATURDAY; i++)
            if (this.prompts[i] != null)
                return false;
        return true;
    }

    /**
     * Returns the prompt at the specified day of the week.
     * If the specified day of the week is not defined, this
     * method will return null.
     *
     * @param dayOfWeek the day of week (1 to 7)
     *
     * @return the prompt for the specified day of the week or
     *         null if it is not defined
     */
    public Playable get(int dayOfWeek) {
        if (dayOfWeek < SUNDAY || dayOfWeek > SATURDAY) {
            throw new IllegalArgumentException(
                "invalid day: "+dayOfWeek);
        }
        return this.prompts[dayOfWeek];
    }

    /**
     * Returns the prompt at the specified day of week.
     * If the specified day of the week is not defined, this
     * method will return null.
     *
     * @param date the date (this prompt for the day of the week
     *             for this date will be returned)
     *
     * @return the prompt for the specified day of the week
     */
    public Playable get(Date date) {
        return this.prompts[getDay(date)];
    }

    /**
     * Returns all the prompts as an array.
     */
    public Playable[] get() {
        // Days are visited Sunday first and unset days are skipped, so the array is empty when no
        // day is set.
        List list = new ArrayList(7);
        for (int i = SUNDAY; i <= SATURDAY; i++)
            if (this.prompts[i] != null)
                list.add(this.prompts[i]);
        return (Playable[])list.toArray(new Playable[list.size()]);
    }

    /**
     * Returns an iteration of all the day of week prompt data.
     */
    public Iterator iterator() {
        // The list is a snapshot; changes made after this call do not show up in the returned
        // iterator.
        List list = new ArrayList(7);
        for (int i = SUNDAY; i <= SATURDAY; i++)
            if (this.prompts[i] != null)
                list.add(new Data(i, this.prompts[i]));
        return list.iterator();
    }

    //
    // Resettable methods
    //

    /**
     * Reset the prompt so that it can be used again.
     *
     * @param context  the context for this prompt
     */
    public void reset(PromptContext context) {
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            Playable prompt = this.prompts[i];
            // instanceof also skips unset (null) days.
            if (prompt instanceof Resettable) {
                ((Resettable)prompt).reset(context);
            }
        }
    }

    //
    // Object methods
    //
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object instanceof DayOfWeekPrompt) {
            DayOfWeekPrompt dowp = (DayOfWeekPrompt)object;

            // check locale
            Locale locale = this.locale;
            Locale dowplocale = dowp.locale;
            // A null locale equals only another null locale.
            if (locale == null ? dowplocale != null :
                    !locale.equals(dowplocale)) {
                return false;
            }

            // check days
            for (int i = SUNDAY; i <= SATURDAY; i++) {
                Playable prompt = this.prompts[i];
                Playable dowprompt = dowp.prompts[i];

                if (prompt == null ? dowprompt != null :
                        !prompt.equals(dowprompt)) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }
    public int hashCode() {
        // create base hashcode
        Locale locale = this.locale;
        int h = 0;
        // Prompts are combined by XOR without their day, so equal objects always hash alike. The
        // same prompt set on two days cancels out of the hash.
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            Playable prompt = this.prompts[i];
            if (prompt != null) h ^= prompt.hashCode();
        }
        return locale == null ? h : h ^ locale.hashCode();
    }

    //
    // Localizable methods
    //

    /**
     * Set the locale for this prompt.
     */
    public void setLocale(Locale locale) { this.locale = locale; }

    /**
     * Get the locale for this prompt.
     */
    public Locale getLocale() { return this.locale; }

    /**
     * Appends to the prompt queue.
     *
     * @param queue the prompt queue to append to
     * @param context the prompt context to use
     *
     * @exception PromptException if error occurred while
     *            appending this prompt to the queue
     */
    public void appendTo(PromptQueue queue, PromptContext context)
        throws PromptException
    {
        Locale locale = getLocale();
        try {
            if (locale != null) {
                // Every override added here is removed in the finally block, so the context is
                // left as it was found.
                context.addOverride(locale);
            }

            // get start day
            int startDay = getDay(new Date());
            // Walks back from today to Sunday and plays only the nearest set day. Example: with
            // Monday (2) and Friday (6) set, a Wednesday (4) plays Monday. There is no wrap to the
            // previous week: on Sunday with only Saturday set, nothing is appended.
            for (int d = startDay; d >= SUNDAY; --d) {
                Playable prompt = this.prompts[d];
                if (prompt != null) {
                    try {
                        prompt.appendTo(queue, context);
                    } catch (PromptException e) {
                        // An error from the chosen prompt goes to the queue, and the loop still
                        // stops, so an earlier day is never tried.
                        queue.handlePromptError(e);
                    }
                    break;
                }
            }
        }
        // remove locale, if we set it earlier
        finally {
            if (locale != null) {
                context.removeOverride();
            }
        }
    }

    //
    // Deminsional prompt methods
    //

    public String toString() {
        StringBuffer buf = new StringBuffer("DOW[");
        boolean empty = true;
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            Playable prompt = this.prompts[i];
            if (prompt != null) {
                if (empty) {
                    buf.append(prompt).append('@').append(dayToString(i));
                    empty = false;
                } else {
                    buf.append(' ')
                       .append(prompt).append('@').append(dayToString(i));
                }
            }
        }
        // An empty prompt prints as "..", the same text DocumentPrompt uses for an empty document.
        if (empty) return "..";
        buf.append(']');
        return buf.toString();
    }

    /**
     * Deserialize the instance.
     * We check the version number and dispatch (optional)
     * version-specific handling.
     *
     * @param      in the stream to read data from in order to restore
     *             the instance.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Serialize the instance.
     * We collect the data and write it in a version-specific manner.
     *
     * @param      out the stream to write the instance to.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /** Deserialize the instance in the current version. */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The whole 8-slot array is written and read as one object, so its layout (index =
        // Calendar day) is part of the serialized form.
        this.prompts = (Playable[])in.readObject();
        this.locale = (Locale)in.readObject();
    }

    /** Serialize the instance in the current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(this.prompts);
        out.writeObject(this.locale);
    }

    /** Deserialize the instance in an incompatible version. */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // not recognized
        throw new IOException(
            "unsupported version format: "+version);
    }

} // class DayOfWeekPrompt
