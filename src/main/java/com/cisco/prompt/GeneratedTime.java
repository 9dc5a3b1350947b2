/*
 * Builds and refills a "time" generated prompt. Every constructor and setArgs overload boxes its
 * primitive values and passes TYPE plus an argument list to the GeneratedPrompt superclass.
 * getConstructors publishes eight accepted argument shapes: a time given as a Date or Number, or
 * hours and minutes as numbers, each optionally followed by a colloquial Boolean and a time zone.
 * Serialization writes only a version number for this class and rejects any other version on read.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.TimeZone;

public class GeneratedTime
extends GeneratedPrompt {
    /**
     * Type name passed to the superclass by every constructor and attached to every descriptor
     * that getConstructors returns.
     */
    public static final String TYPE="time";
    /**
     * Name of the descriptor that takes only a time; the other seven descriptors are named after
     * their field lists.
     */
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = 1878620461108245318L;
    /**
     * The current implementation version.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the current implementation version.
     * 
     * @return The number representing the current implementation.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Builds a new array and new descriptors on each call. Field order in each descriptor matches
     * the order in which the typed overloads pass their values: hours, minutes, colloquial, then
     * time.zone. None of the typed constructors or setArgs overloads here take a TimeZone, so the
     * four time-zone shapes can only be supplied through the Object[] constructor or the inherited
     * setArgs(Object[]).
     */
    public static final Constructor[] getConstructors() {
        return new Constructor[] {
            new Constructor(TYPE, DEFAULT_CTOR,
               new Field(
	          "time",
	          new Class[] {Date.class, Number.class}
               )
            ),
            new Constructor(TYPE, "hours.minutes",
               new Field[] {
	          new Field("hours", Number.class),
	          new Field("minutes", Number.class)
               }
            ),
            new Constructor(TYPE, "time.colloquial",
               new Field[] {
	          new Field(
	             "time",
	             new Class[] {Date.class, Number.class}
	          ),
	          new Field("colloquial", Boolean.class)
               }
            ),
            new Constructor(TYPE,"hours.minutes.colloquial",
               new Field[] {
	          new Field("hours", Number.class),
	          new Field("minutes", Number.class),
	          new Field("colloquial", Boolean.class)
               }
            ),
            new Constructor(TYPE, "time.timezone",
               new Field[] {
	          new Field(
	             "time",
	             new Class[] {Date.class, Number.class}
	          ),
	          new Field("time.zone", TimeZone.class)
               }
            ),
            new Constructor(TYPE, "hours.minutes.timezone",
               new Field[] {
	          new Field("hours", Number.class),
	          new Field("minutes", Number.class),
	          new Field("time.zone", TimeZone.class)
               }
            ),
            new Constructor(TYPE, "time.colloquial.timezone",
               new Field[] {
	          new Field(
	             "time",
	             new Class[] {Date.class, Number.class}
	          ),
	          new Field("colloquial", Boolean.class),
	          new Field("time.zone", TimeZone.class)
               }
            ),
            new Constructor(TYPE,"hours.minutes.colloquial.timezone",
               new Field[] {
	          new Field("hours", Number.class),
	          new Field("minutes", Number.class),
	          new Field("colloquial", Boolean.class),
	          new Field("time.zone", TimeZone.class)
               }
            )
        };
    }

    /**
     * A single time value, matching the default descriptor, whose time field accepts either a Date
     * or a Number.
     */
    public GeneratedTime(Date time) {
        super(TYPE, time);
    }

    /**
     * The primitive flag is boxed with Boolean.valueOf. The Boolean overload below forwards its
     * argument unchanged, including null.
     */
    public GeneratedTime(Date time, boolean colloquial) {
        super(TYPE,time,Boolean.valueOf(colloquial));
    }

    public GeneratedTime(Date time, Boolean colloquial) {
        super(TYPE,time,colloquial);
    }

    /**
     * The int is boxed to an Integer so that it fits the Number alternative of the time field.
     */
    public GeneratedTime(int time) {
        super(TYPE, Integer.valueOf(time));
    }

    public GeneratedTime(Number time) {
        super(TYPE, time);
    }

    public GeneratedTime(int time, boolean colloquial) {
        super(TYPE,Integer.valueOf(time),Boolean.valueOf(colloquial));
    }

    public GeneratedTime(Number time, boolean colloquial) {
        super(TYPE,time,Boolean.valueOf(colloquial));
    }

    public GeneratedTime(Number time, Boolean colloquial) {
        super(TYPE,time,colloquial);
    }

    /**
     * Two ints select the hours.minutes shape; for example, new GeneratedTime(9, 30) passes
     * Integer 9 and Integer 30 after TYPE. A single-int call such as new GeneratedTime(9) instead
     * resolves to the one-value time constructor.
     */
    public GeneratedTime(int hour, int minutes) {
        super(TYPE, Integer.valueOf(hour), Integer.valueOf(minutes));
    }

    public GeneratedTime(int hour, int minutes, boolean colloquial) {
        super(TYPE,
              Integer.valueOf(hour), Integer.valueOf(minutes),
              Boolean.valueOf(colloquial));
    }

    public GeneratedTime(Number hour, Number minutes) {
        super(TYPE, hour, minutes);
    }

    public GeneratedTime(Number hour, Number minutes, boolean colloquial) {
        super(TYPE, hour, minutes, Boolean.valueOf(colloquial));
    }

    public GeneratedTime(Number hour, Number minutes, Boolean colloquial) {
        super(TYPE, hour, minutes, colloquial);
    }

    /**
     * Passes a prebuilt argument array straight to the superclass; this is the only constructor
     * here that can supply a time.zone value.
     */
    public GeneratedTime(Object[] args) {
        super(TYPE, args);
    }

    /**
     * Each setArgs overload wraps its values in a new array, in the same order the matching
     * constructor uses, and delegates to the inherited setArgs(Object[]).
     */
    public void setArgs(Date time) {
        setArgs(new Object[] {time});
    }

    public void setArgs(Date time, boolean colloquial) {
        setArgs(new Object[] {time, Boolean.valueOf(colloquial)});
    }

    public void setArgs(Date time, Boolean colloquial) {
        setArgs(new Object[] {time, colloquial});
    }

    public void setArgs(int time) {
        setArgs(new Object[] {Integer.valueOf(time)});
    }

    public void setArgs(Number time) {
        setArgs(new Object[] {time});
    }

    public void setArgs(int time, boolean colloquial) {
        setArgs(new Object[] {Integer.valueOf(time), Boolean.valueOf(colloquial)});
    }

    public void setArgs(Number time, boolean colloquial) {
        setArgs(new Object[] {time, Boolean.valueOf(colloquial)});
    }

    public void setArgs(Number time, Boolean colloquial) {
        setArgs(new Object[] {time, colloquial});
    }

    public void setArgs(int hour, int minutes) {
        setArgs(new Object[] {Integer.valueOf(hour), Integer.valueOf(minutes)});
    }

    public void setArgs(int hour, int minutes, boolean colloquial) {
        setArgs(new Object[] {
            Integer.valueOf(hour), Integer.valueOf(minutes), Boolean.valueOf(colloquial)
        });
    }

    public void setArgs(Number hour, Number minutes) {
        setArgs(new Object[] {hour, minutes});
    }

    public void setArgs(Number hour, Number minutes, boolean colloquial) {
        setArgs(new Object[] {hour, minutes, Boolean.valueOf(colloquial)});
    }

    public void setArgs(Number hour, Number minutes, Boolean colloquial) {
        setArgs(new Object[] {hour, minutes, colloquial});
    }

    /**
     * Deserializes the object from the given stream.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // The leading int is the version written by writeObject. It must be read first because the
        // layout of the rest of the stream depends on it.
        int v = in.readInt();

        // Only version 1 is understood; any other value ends deserialization with an IOException.
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v,in);
    }

    /**
     * Serializes the object to the given stream.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {
        // The version is written before anything else so that readObject can decide how to read
        // what follows.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads nothing, mirroring writeObjectCurrentVersion; state belonging to the superclass is not
     * handled here.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        /* version 1 has no fields of its own */
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
        /* version 1 has no fields of its own */
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }
}
