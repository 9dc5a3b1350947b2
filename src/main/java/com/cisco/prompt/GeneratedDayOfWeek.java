/*
 * Describes the dow prompt, whose argument is a Date, a Date with a time zone, or a day number.
 * The constructors and setters pack these values into the superclass argument array. Serialization
 * writes only a version number for this class.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.TimeZone;

/**
 * Java-class representation of the 'dow' Prompt.
 *
 * @see Prompt
 * @see GeneratedPrompt
 */
public class GeneratedDayOfWeek extends GeneratedPrompt
{
  public static final String TYPE = "dow";

  /**
   * Name of the default constructor
   */
  public static final String DEFAULT_CTOR = "default";

  static final long serialVersionUID = 71946392975000532L;
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID()
  { return CURRENT_VERSION; }


  /**
   * Utility method that returns constructor info for this Prompt class.
   */
  public static final Constructor[] getConstructors()
  {
    // Built fresh on each call; of the constructors here, only the Object[] one can supply the
    // day.timezone layout.
    Constructor[] ctors = {
      // default
      new Constructor(TYPE,
                      DEFAULT_CTOR, new Field("date", Date.class)),

      // day.timezone
      new Constructor(TYPE,
                      "day.timezone", new Field[]{
                        new Field("date", Date.class),
                        new Field("time.zone", TimeZone.class)
                      }),

      // day
      new Constructor(TYPE,
                      "day", new Field("day", Number.class))
    };

    return ctors;
  }

  public GeneratedDayOfWeek(Date date)
  {
    super(TYPE, date);
  }

  public GeneratedDayOfWeek(int day)
  {
    // The int is boxed as Integer to fit the Number field of the day layout, and its range is not
    // checked here.
    super(TYPE, Integer.valueOf(day));
  }

  public GeneratedDayOfWeek(Number day)
  {
    super(TYPE, day);
  }


  public GeneratedDayOfWeek(Object[] args)
  {
    super(TYPE, args);
  }

  /**
   * Each setter replaces the whole argument array with a one-value array.
   */
  public void setArgs(Date date)
  { setArgs(new Object[]{date}); }

  public void setArgs(int day)
  { setArgs(new Object[]{Integer.valueOf(day)}); }

  public void setArgs(Number day)
  { setArgs(new Object[]{day}); }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // Version 1 carries no fields here, so any other number ends in an IOException from
    // readObjectIncompatibleVersion.
    int version = in.readInt();

    if (version == getVersionID())
      readObjectCurrentVersion(in);
    else
      readObjectIncompatibleVersion(version, in);
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
  {
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }

}
