/*
 * Describes an AM/PM time prompt by passing a fixed type key and the caller's values to
 * GeneratedPrompt, which holds them. The constructors and setArgs overloads only box primitives
 * and put the values in order: a time (Date or Number), or hours then minutes, followed by an
 * optional colloquial flag. getConstructors publishes the same shapes, plus time-zone forms, as
 * Constructor descriptors. Serialization writes and checks a single version int, since this class
 * declares no instance fields of its own.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.TimeZone;

/**
 * Synthesizes a prompt for times expressed as AM or PM.
 */
public class GeneratedAMPMTime extends GeneratedPrompt
{
    /**
     * The same key is passed to every super constructor here and is used in every Constructor
     * descriptor.
     */
    public static final String TYPE = "ampm.time";
    /**
     * Name of the first descriptor, which takes a single time value; the other descriptors are
     * named by dotted field lists such as "hours.minutes".
     */
    public static final String DEFAULT_CTOR = "default";

    // support for serializable
    static final long serialVersionUID = 1872898983098763821L;
    /**
     * Written first by writeObject and compared by readObject; raising it makes streams that carry
     * the old value fail with an IOException on read, unless readObjectIncompatibleVersion is
     * changed to accept them.
     */
    private static final int CURRENT_VERSION = 1;


    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }


    /**
     * Builds a new array on each call, so changing the result does not affect later calls. The
     * four time-zone descriptors have no typed constructor or setArgs overload here, so such
     * values reach the prompt only through an Object[] array.
     */
    public static final Constructor[] getConstructors()
    {
        return new Constructor[]
        {
                new Constructor(TYPE, DEFAULT_CTOR, new Field("time", new Class[] {Date.class, Number.class})),
                new Constructor(TYPE, "hours.minutes", new Field[] {new Field("hours", Number.class), new Field("minutes", Number.class)}),

                new Constructor(TYPE, "time.colloquial", new Field[] {new Field("time", new Class[] {Date.class, Number.class}), new Field("colloquial", Boolean.class)}),
                new Constructor(TYPE, "hours.minutes.colloquial", new Field[] {new Field("hours", Number.class), new Field("minutes", Number.class), new Field("colloquial", Boolean.class)}),

                new Constructor(TYPE, "time.timezone", new Field[] {new Field("time", new Class[] {Date.class, Number.class}), new Field("time zone", TimeZone.class)}),
                new Constructor(TYPE, "time.colloquial.timezone", new Field[] {new Field("time", new Class[] {Date.class, Number.class}), new Field("colloquial", Boolean.class), new Field("time zone", TimeZone.class)}),
                new Constructor(TYPE, "hours.minutes.timezone", new Field[] {new Field("hours", Number.class), new Field("minutes", Number.class), new Field("time zone", TimeZone.class)}),
                new Constructor(TYPE, "hours.minutes.colloquial.timezone", new Field[] {new Field("hours", Number.class), new Field("minutes", Number.class), new Field("colloquial", Boolean.class), new Field("time zone", TimeZone.class)}),
        };
    }


    /**
     * Date and Number times both map to the "time" field of the default descriptor, which accepts
     * either class.
     */
    public GeneratedAMPMTime(Date time)
    {
        super(TYPE, time);
    }


    /**
     * The primitive flag is boxed with Boolean.valueOf; the Boolean overloads pass the caller's
     * object through as is, including null.
     */
    public GeneratedAMPMTime(Date time, boolean colloquial)
    {
        super(TYPE, time, Boolean.valueOf(colloquial));
    }


    public GeneratedAMPMTime(Date time, Boolean colloquial)
    {
        super(TYPE, time, colloquial);
    }


    /**
     * An int is boxed to Integer, which is a Number, so it fits the same "time" field as the
     * Number overload.
     */
    public GeneratedAMPMTime(int time)
    {
        super(TYPE, Integer.valueOf(time));
    }


    public GeneratedAMPMTime(Number time)
    {
        super(TYPE, time);
    }


    public GeneratedAMPMTime(int time, boolean colloquial)
    {
        super(TYPE, Integer.valueOf(time), Boolean.valueOf(colloquial));
    }


    public GeneratedAMPMTime(Number time, boolean colloquial)
    {
        super(TYPE, time, Boolean.valueOf(colloquial));
    }


    public GeneratedAMPMTime(Number time, Boolean colloquial)
    {
        super(TYPE, time, colloquial);
    }


    /**
     * Two ints are read as hours then minutes, the "hours.minutes" shape; in the (int, boolean)
     * overload the second value is the colloquial flag instead.
     */
    public GeneratedAMPMTime(int hour, int minutes)
    {
        super(TYPE, Integer.valueOf(hour), Integer.valueOf(minutes));
    }


    public GeneratedAMPMTime(int hour, int minutes, boolean colloquial)
    {
        super(TYPE, Integer.valueOf(hour), Integer.valueOf(minutes), Boolean.valueOf(colloquial));
    }


    public GeneratedAMPMTime(Number hour, Number minutes)
    {
        super(TYPE, hour, minutes);
    }


    public GeneratedAMPMTime(Number hour, Number minutes, boolean colloquial)
    {
        super(TYPE, hour, minutes, Boolean.valueOf(colloquial));
    }


    public GeneratedAMPMTime(Number hour, Number minutes, Boolean colloquial)
    {
        super(TYPE, hour, minutes, colloquial);
    }


    /**
     * Passes the array straight through for any descriptor, including the time-zone ones; the
     * typed overloads all build their arrays in descriptor field order, e.g. {time, Boolean.TRUE,
     * zone} for "time.colloquial.timezone".
     */
    public GeneratedAMPMTime(Object[] args)
    {
        super(TYPE, args);
    }


    /**
     * Each setArgs overload builds a fresh Object[] in the same order as the matching constructor
     * and hands it to setArgs(Object[]), so the prompt's values can be replaced after
     * construction.
     */
    public void setArgs(Date time)
    {
        setArgs(new Object[] {time});
    }


    public void setArgs(Date time, boolean colloquial)
    {
        setArgs(new Object[] {time, Boolean.valueOf(colloquial)});
    }


    public void setArgs(Date time, Boolean colloquial)
    {
        setArgs(new Object[] {time, colloquial});
    }


    public void setArgs(int time)
    {
        setArgs(new Object[] {Integer.valueOf(time)});
    }


    public void setArgs(Number time)
    {
        setArgs(new Object[] {time});
    }


    public void setArgs(int time, boolean colloquial)
    {
        setArgs(new Object[] {Integer.valueOf(time), Boolean.valueOf(colloquial)});
    }


    public void setArgs(Number time, boolean colloquial)
    {
        setArgs(new Object[] {time, Boolean.valueOf(colloquial)});
    }


    public void setArgs(Number time, Boolean colloquial)
    {
        setArgs(new Object[] {time, colloquial});
    }


    public void setArgs(int hour, int minutes)
    {
        setArgs(new Object[] {Integer.valueOf(hour), Integer.valueOf(minutes)});
    }


    public void setArgs(int hour, int minutes, boolean colloquial)
    {
        setArgs(new Object[] {Integer.valueOf(hour), Integer.valueOf(minutes), Boolean.valueOf(colloquial)});
    }


    public void setArgs(Number hour, Number minutes)
    {
        setArgs(new Object[] {hour, minutes});
    }


    public void setArgs(Number hour, Number minutes, boolean colloquial)
    {
        setArgs(new Object[] {hour, minutes, Boolean.valueOf(colloquial)});
    }


    public void setArgs(Number hour, Number minutes, Boolean colloquial)
    {
        setArgs(new Object[] {hour, minutes, colloquial});
    }


    /**
     * Nothing is read here because writeObjectCurrentVersion writes nothing; the two methods must
     * stay in step.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {

    }


    /**
     * Rejects any version other than CURRENT_VERSION; e.g. a stream carrying 2 fails with
     * "unsupported version format: 2".
     */
    private void readObjectIncompatibleVersion(int incomingVersion, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + incomingVersion);
    }


    /**
     * for versioning support, this method is best left alone.  Modify the inner
     * methods instead.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The int must be read first because writeObject writes it before anything else for this
        // class.
        int version = in.readInt();

        if (version == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(version, in);
        }
    }


    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {

    }


    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The version is written before the payload so readObject can choose a reader before it
        // consumes anything else.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
}
