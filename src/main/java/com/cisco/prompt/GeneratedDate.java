/*
 * Describes the date prompt. getConstructors lists the named argument layouts, built from a Date
 * or from year, month and day numbers, each optionally followed by a skip-current-year flag and a
 * time zone. The constructors and setArgs overloads box primitives and pack the values, in that
 * fixed order, into the superclass argument array; no fields of this class hold state.
 * Serialization writes only a version number for this class's part of the object and rejects any
 * other version when reading.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.TimeZone;

/**
 * Java-class representation of the 'date' Prompt.
 *
 * @see Prompt
 * @see GeneratedPrompt
 */
public class GeneratedDate extends GeneratedPrompt
{
  /**
   * Type string passed with every argument list, and the type given to each descriptor in
   * getConstructors.
   */
  public static final String TYPE = "date";

  /**
   * Name of the default constructor
   */
  public static final String DEFAULT_CTOR = "default";

  /**
   * Fixed, so that stream compatibility is governed by the version int written in writeObject
   * rather than by edits to the class.
   */
  static final long serialVersionUID = 74326703099803866L;
  /**
   * Version 1 carries no fields of its own; adding a field would need a new number and a branch in
   * readObjectIncompatibleVersion for old streams.
   */
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID()
  { return CURRENT_VERSION; }


  /**
   * Utility method that returns constructor info for this Prompt class.
   */
  public static final Constructor[] getConstructors()
  {
    // Built fresh on each call. Names other than default join the field names with dots in listing
    // order, shortening skip.current.year to skip and time.zone to timezone, e.g.
    // year.month.day.skip.timezone has five fields.
    Constructor[] ctors = {
      // default
      new Constructor(TYPE,
                      DEFAULT_CTOR, new Field("date", Date.class)),

      // date.skip
      new Constructor(TYPE,
                      "date.skip", new Field[]{
                        new Field("date", Date.class),
                        new Field("skip.current.year", Boolean.class)
                      }),

      // year
      new Constructor(TYPE,
                      "year", new Field("year", Number.class)),

      // year.month
      new Constructor(TYPE,
                      "year.month", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class)
                      }),

      // year.month.skip
      new Constructor(TYPE,
                      "year.month.skip", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class),
                        new Field("skip.current.year", Boolean.class)
                      }),

      // year.month.day
      new Constructor(TYPE,
                      "year.month.day", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class),
                        new Field("day", Number.class)
                      }),

      // year.month.day.skip
      new Constructor(TYPE,
                      "year.month.day.skip", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class),
                        new Field("day", Number.class),
                        new Field("skip.current.year", Boolean.class)
                      }),

      // date.timezone
      new Constructor(TYPE,
                      "date.timezone", new Field[]{
                        new Field("date", Date.class),
                        new Field("time.zone", TimeZone.class)
                      }),

      // date.skip.timezone
      new Constructor(TYPE,
                      "date.skip.timezone", new Field[]{
                        new Field("date", Date.class),
                        new Field("skip.current.year", Boolean.class),
                        new Field("time.zone", TimeZone.class)
                      }),

      // year.timezone
      new Constructor(TYPE,
                      "year.timezone", new Field[]{
                        new Field("year", Number.class),
                        new Field("time.zone", TimeZone.class)
                      }),

      // year.month.timezone
      new Constructor(TYPE,
                      "year.month.timezone", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class),
                        new Field("time.zone", TimeZone.class)
                      }),

      // year.month.skip.timezone
      new Constructor(TYPE,
                      "year.month.skip.timezone", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class),
                        new Field("skip.current.year", Boolean.class),
                        new Field("time.zone", TimeZone.class)
                      }),

      // year.month.day.timezone
      new Constructor(TYPE,
                      "year.month.day.timezone", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class),
                        new Field("day", Number.class),
                        new Field("time.zone", TimeZone.class)
                      }),

      // year.month.day.skip.timezone
      new Constructor(TYPE,
                      "year.month.day.skip.timezone", new Field[]{
                        new Field("year", Number.class),
                        new Field("month", Number.class),
                        new Field("day", Number.class),
                        new Field("skip.current.year", Boolean.class),
                        new Field("time.zone", TimeZone.class)
                      })
    };

    return ctors;
  }

  /**
   * Of the constructors here, only the Object[] one can carry a time zone; the others build arrays
   * from a Date or numbers plus an optional skip flag.
   */
  public GeneratedDate(Date date)
  {
    super(TYPE, date);
  }

  public GeneratedDate(Date date, boolean skipCurrentYear)
  {
    // The primitive flag is boxed, so args always hold TRUE or FALSE here, whereas the Boolean
    // overload below passes its object unchanged, null included.
    super(TYPE, date, Boolean.valueOf(skipCurrentYear));
  }

  public GeneratedDate(Date date, Boolean skipCurrentYear)
  {
    super(TYPE, date, skipCurrentYear);
  }

  public GeneratedDate(int year)
  {
    // The int is boxed as Integer, which fits the Number type of the year field in the
    // descriptors.
    super(TYPE, Integer.valueOf(year));
  }

  public GeneratedDate(Number year)
  {
    super(TYPE, year);
  }

  public GeneratedDate(Number year, boolean skipCurrentYear)
  {
    super(TYPE, year, Boolean.valueOf(skipCurrentYear));
  }

  public GeneratedDate(Number year, Boolean skipCurrentYear)
  {
    super(TYPE, year, skipCurrentYear);
  }

  public GeneratedDate(int year, int month)
  {
    // Month and day are stored as given; no range or calendar check happens here, so how they are
    // read depends on whoever consumes the args.
    super(TYPE, Integer.valueOf(year), Integer.valueOf(month));
  }

  public GeneratedDate(int year, int month, boolean skipCurrentYear)
  {
    super(TYPE, Integer.valueOf(year), Integer.valueOf(month), Boolean.valueOf(skipCurrentYear));
  }

  public GeneratedDate(Number year, Number month)
  {
    super(TYPE, year, month);
  }

  public GeneratedDate(Number year, Number month, boolean skipCurrentYear)
  {
    super(TYPE, year, month, Boolean.valueOf(skipCurrentYear));
  }

  public GeneratedDate(Number year, Number month, Boolean skipCurrentYear)
  {
    super(TYPE, year, month, skipCurrentYear);
  }

  public GeneratedDate(int year, int month, int day)
  {
    super(TYPE, Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
  }

  public GeneratedDate(int year, int month, int day, boolean skipCurrentYear)
  {
    // With four values the arguments are handed over as one explicit array, in the order year,
    // month, day, flag.
    super(TYPE,  new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Boolean.valueOf(skipCurrentYear)});
  }

  public GeneratedDate(Number year, Number month, Number day)
  {
    super(TYPE, year, month, day);
  }

  public GeneratedDate(Number year, Number month, Number day, boolean skipCurrentYear)
  {
    super(TYPE, new Object[]{year, month, day, Boolean.valueOf(skipCurrentYear)});
  }

  public GeneratedDate(Number year, Number month, Number day, Boolean skipCurrentYear)
  {
    super(TYPE, new Object[]{year, month, day, skipCurrentYear});
  }


  public GeneratedDate(Object[] args)
  {
    // Args pass straight through, and nothing here checks them against the getConstructors
    // layouts, e.g. year.month.day.skip.timezone expects {year, month, day, Boolean, TimeZone}.
    super(TYPE, args);
  }

  /**
   * Each setter replaces the whole argument array, so values not passed, such as an earlier skip
   * flag, are dropped rather than kept.
   */
  public void setArgs(Date date)
  { setArgs(new Object[]{date}); }

  public void setArgs(Date date, boolean skipCurrentYear)
  { setArgs(new Object[]{date, Boolean.valueOf(skipCurrentYear)}); }

  public void setArgs(Date date, Boolean skipCurrentYear)
  { setArgs(new Object[]{date, skipCurrentYear}); }

  /**
   * Integers are boxed and placed in the same order the matching constructor uses, so a setter and
   * a constructor with the same parameters give the same values.
   */
  public void setArgs(int year, int month)
  { setArgs(new Object[]{Integer.valueOf(year), Integer.valueOf(month)}); }

  public void setArgs(int year, int month, boolean skipCurrentYear)
  { setArgs(new Object[]{Integer.valueOf(year), Integer.valueOf(month), Boolean.valueOf(skipCurrentYear)}); }

  public void setArgs(Number year, Number month)
  { setArgs(new Object[]{year, month}); }

  public void setArgs(Number year, Number month, boolean skipCurrentYear)
  { setArgs(new Object[]{year, month, Boolean.valueOf(skipCurrentYear)}); }

  public void setArgs(Number year, Number month, Boolean skipCurrentYear)
  { setArgs(new Object[]{year, month, skipCurrentYear}); }

  public void setArgs(int year, int month, int day)
  { setArgs(new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day)}); }

  public void setArgs(int year, int month, int day, boolean skipCurrentYear)
  { setArgs(new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day), Boolean.valueOf(skipCurrentYear)}); }

  public void setArgs(Number year, Number month, Number day)
  { setArgs(new Object[]{year, month, day}); }

  public void setArgs(Number year, Number month, Number day, boolean skipCurrentYear)
  { setArgs(new Object[]{year, month, day, Boolean.valueOf(skipCurrentYear)}); }

  public void setArgs(Number year, Number month, Number day, Boolean skipCurrentYear)
  { setArgs(new Object[]{year, month, day, skipCurrentYear}); }


  /**
   * Reads this class's part of the stream: a version int, then nothing more for version 1; any
   * other number goes to readObjectIncompatibleVersion.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    int version = in.readInt();

    if (version == getVersionID())
      readObjectCurrentVersion(in);
    else
      readObjectIncompatibleVersion(version, in);
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    // Only the version number is written, since writeObjectCurrentVersion adds nothing; the reader
    // expects exactly this.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /**
   * Empty because version 1 stores no fields at this level; it must stay in step with
   * writeObjectCurrentVersion.
   */
  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
  {
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // No older format is handled, so every version other than 1 fails, e.g. 2 gives "unsupported
    // version format: 2".
    throw new IOException("unsupported version format: "+version);
  }

}
