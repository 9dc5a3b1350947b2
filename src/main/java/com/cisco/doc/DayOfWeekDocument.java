/*
 * Holds up to one document per weekday and, each time it is resolved, picks the document for
 * today's weekday, or else the nearest earlier day of the same week that has one. Days use
 * Calendar numbering, 1 for Sunday to 7 for Saturday, and index the eight-slot array directly, so
 * slot 0 is never filled by the setters. The current day is computed in the document manager's
 * time zone, so a manager must be set before resolution or before any date-based set or get. Data
 * pairs a day with its document for iteration and serializes with its own version number.
 */
package com.cisco.doc;

import java.io.FileNotFoundException;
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
 * This class is a convenience extension of <code>AbstractLocalizableDocument</code>
 * and represents a "day of week" document resolver that selects the document
 * set for the current day of week, falling back to the nearest earlier day
 * of the same week that has a document.
 */
public class DayOfWeekDocument extends AbstractLocalizableDocument
{
    // public static fields

    /** Sunday */
    public static final int SUNDAY = 1;

    /** Monday */
    public static final int MONDAY = 2;

    /** Tuesday */
    public static final int TUESDAY = 3;

    /** Wednesday */
    public static final int WEDNESDAY = 4;

    /** Thursday */
    public static final int THURSDAY = 5;

    /** Friday */
    public static final int FRIDAY = 6;

    /** Saturday */
    public static final int SATURDAY = 7;

    /** day of week string array */
    public static final String[] DAY_STRINGS =
        { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

    // private static final fields

    /**
     * <code>java.io.serialVersionUID</code> field.
     */
    static final long serialVersionUID = +192458886655555523L;

    /**
     * <code>java.io.objectVersionID</code> value.
     */
    private static final int CURRENT_VERSION = 1;

    // private static methods

    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    // private static methods

    /**
     * Returns the Day Of Week (with 1 = Sunday, 7 = Saturday)
     */
    private static int getDay(Date date)
    {
        // The calendar starts in the JVM default zone; the manager's time zone replaces it when
        // not null, and getManager throws IllegalStateException if no manager is set.
        Calendar c = Calendar.getInstance();
        TimeZone tz = getManager().getTimeZone();
        if (tz != null) {
            c.setTimeZone(tz);
        }
        //
        // set to the date and get day of week
        c.setTime(date);
        // Calendar returns 1 to 7, which match the SUNDAY to SATURDAY constants, so the result can
        // index the documents array without checks.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Translates the specified day of week (with 1 = Sunday, 7 = Saturday)
     * to a string.
     */
    public static String dayToString(int day)
    {
        // Out-of-range days give descriptive text instead of an exception; for example 3 gives
        // "TUE" and 0 gives "invalid day: 0".
        if (day >= SUNDAY && day <= SATURDAY) {
            return DAY_STRINGS[day-1];
        }
        return "invalid day: " + day;
    }

    // protected members

    protected Document[] documents = new Document[8];

    // constructors

    /**
     * Default constructor <code>DayOfWeekDocument</code> object.
     */
    public DayOfWeekDocument()
    {
    }

    public DayOfWeekDocument(String name)
    {
        super(name);
    }

    public DayOfWeekDocument(Locale locale)
    {
        super(locale);
    }

    public DayOfWeekDocument(String name, Locale locale)
    {
        super(name, locale);
    }

    // private and protected methods

    protected Document getNextDocument()
        throws IOException
    {
        // The date is captured once, so the exception message reports the same instant the lookup
        // used.
        Date date = new Date();
        int d = getDay(date);
        // The search only walks backward and does not wrap to the previous week. For example, on
        // Wednesday (4) with documents for Monday (2) and Friday (6), slots 4 and 3 are empty and
        // Monday's document is returned; on Sunday with only Saturday set, slot 1 is empty and the
        // loop ends.
        while (d >= SUNDAY) {
            Document document = documents[d];
            if (document != null) {
                return document;
            }
            --d;
        }
        //
        // if the document is <b>not</b> found, throw <code>java.io.FileNotFoundException</code>
        throw new FileNotFoundException("no document to be retreived at '" + date + '\'');
    }

    // public document methods

    public long getContentLength()
    {
        // Zero when no day is set, otherwise -1 (unknown), since the chosen document depends on
        // the current date.
        return isEmpty() ? 0 : -1;
    }

    public long getLastModified()
    {
        // Returns the latest modification time among the set days, or 0 as soon as any of them
        // reports 0 (unknown); an empty instance returns 1. The loop covers the whole array,
        // including slot 0.
        long lastModified = 1L;
        for (int i = 0; i < documents.length; i++) {
            if (documents[i] != null) {
                long lm = documents[i].getLastModified();
                if (lm == 0L) {
                    return 0L;
                }
                if (lm > lastModified) {
                    lastModified = lm;
                }
            }
        }
        return lastModified;
    }

    public void set(int day, Document document)
    {
        // Passing a null document clears that day.
        if (day >= SUNDAY && day <= SATURDAY) {
            documents[day] = document;
        } else {
            throw new IllegalArgumentException("invalid day: " + day);
        }
    }

    public void set(Date date, Document document)
    {
        // The weekday is taken from the date in the manager's zone, so it is always 1 to 7 and
        // needs no range check.
        documents[getDay(date)] = document;
    }

    public void clear()
    {
        // Only slots 1 to 7 are cleared; slot 0 is left as it is.
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            documents[i] = null;
        }
    }

    public int size()
    {
        int count = 0;
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            if (documents[i] != null) {
                ++count;
            }
        }
        return count;
    }

    public boolean isEmpty()
    {
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            if (documents[i] != null) {
                return false;
            }
        }
        return true;
    }

    public Document get(int day)
    {
        // Unlike getNextDocument, an unset day returns null with no fallback to an earlier day.
        if (day >= SUNDAY && day <= SATURDAY) {
            return documents[day];
        }
        throw new IllegalArgumentException("invalid day: " + day);
    }

    public Document get(Date date)
    {
        // Returns the exact slot for the date's weekday, or null, with no fallback.
        return documents[getDay(date)];
    }

    public Document[] get()
    {
        //
        // collect the documents set for each day, in order from Sunday
        List list = new ArrayList(7);
        // The returned array is compacted, so positions no longer tell the day; use iterator() to
        // keep day and document together.
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            if (documents[i] != null) {
                list.add(documents[i]);
            }
        }
        return (Document[])list.toArray(new Document[list.size()]);
    }

    public Iterator iterator()
    {
        // The iterator runs over a fresh list of Data pairs, so later set or clear calls do not
        // affect it, and removing through it does not change this object.
        List list = new ArrayList(7);
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            if (documents[i] != null) {
                list.add(new Data(i, documents[i]));
            }
        }
        return list.iterator();
    }

    public boolean equals(Object object)
    {
        if (this == object) {
            return true;
        }
        // Only the seven day slots are compared; the name and locale checked by the superclass
        // equals are ignored here.
        if (object instanceof DayOfWeekDocument) {
            DayOfWeekDocument dowp = (DayOfWeekDocument)object;
            for (int i = SUNDAY; i <= SATURDAY; i++) {
                Document document = documents[i];
                Document dowdocument = dowp.documents[i];
                if ((document == null) ? (dowdocument != null) : (!document.equals(dowdocument))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        // XOR of the hashes of the set documents, 0 when empty; this agrees with equals, which
        // also looks only at the day slots.
        int h = 0;
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            Document document = documents[i];
            if (document != null) {
                h ^= document.hashCode();
            }
        }
        return h;
    }

    public String toString()
    {
        // For example, document A on Monday and B on Friday gives "DOW[A@MON B@FRI]"; an empty
        // instance gives "DOW[]".
        StringBuffer buf = new StringBuffer("DOW[");
        int i = SUNDAY;
        boolean empty = true;
        while (i <= SATURDAY) {
            Document document = documents[i];
            if (document != null) {
                if (empty) {
                    buf.append(document).append('@').append(dayToString(i));
                    empty = false;
                } else {
                    buf.append(' ').append(document).append('@').append(dayToString(i));
                }
            }
            ++i;
        }
        buf.append(']');
        return buf.toString();
    }
    
    // private "serialization" methods

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        // Any version other than CURRENT_VERSION is rejected with an IOException.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
       throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Name and locale are handled by the superclass's own serialization methods; only the day
        // array, slot 0 included, is read here.
        documents = (Document[])in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(documents);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }

    /**
     * Read-only pair built only by iterator(), since the constructor is private.
     */
    public static final class Data implements Serializable
    {
        /**
         * <code>java.io.serialVersionUID</code> field.
         */
        static final long serialVersionUID = -1033000293738221922L;

        /**
         * <code>java.io.objectVersionID</code> value 
         * for <code>DayOfWeekDocument$Data</code>.
         */
        private static final int CURRENT_VERSION = 1;

        /** day of week */
        protected int day;

        /** <code>Document</code> object mapped to the day of week */
        protected Document document;

        // private constructor

        private Data(int day, Document document)
        {
            this.day = day;
            this.document = document;
        }

        // public methods

        public int getDay()
        {
            return day;
        }

        public Document getDocument()
        {
            return document;
        }

        // object methods

        public boolean equals(Object object)
        {
            if (object instanceof Data) {
                Data d = (Data)object;
                // Equal when the days match and the documents are equal, with two null documents
                // counting as equal.
                return (day == d.day) &&
                       ((document == null) ? (d.document == null) : (document.equals(d.document)));
            }
            return false;
        }

        public int hashCode()
        {
            // The day XOR the document's hash; for example, day 2 with a null document hashes to
            // 2.
            int h = day;
            return (document == null) ? h : h ^ document.hashCode();
        }

        public String toString()
        {
            // String.valueOf lets a null document print as "null", for example "null@MON".
            return String.valueOf(document) + '@' + dayToString(day);
        }

        // serialization methods

        private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            int v = in.readInt();
            // Data has its own version number, checked separately from the outer class's.
            if (v == CURRENT_VERSION) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(v, in);
            }
        }

        private void writeObject(ObjectOutputStream out)
            throws IOException
        {
            out.writeInt(CURRENT_VERSION);
            writeObjectCurrentVersion(out);
        }

        private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            day = in.readInt();
            document = (Document)in.readObject();
        }

        private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
        {
            out.writeInt(day);
            out.writeObject(document);
        }

        private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            throw new IOException("unsupported version format: " + version);
        }
    }
}
