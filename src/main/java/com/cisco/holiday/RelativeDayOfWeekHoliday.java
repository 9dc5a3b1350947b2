package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A holiday whose date is the date of another holiday adjusted to a given
 * day of week, according to an adjustment mode.
 */
public class RelativeDayOfWeekHoliday extends RelativeHoliday
{
 static final long serialVersionUID = 661611110000223427L;
 private static final int CURRENT_VERSION = 1;

 /**
  * Day of week used for the relative adjustment
  */
 private int dow;
 
 /**
  * Mode of the day of week adjustment. The mode is combined with the
  * value of {@link #dow DOW} to compute the proper adjustment.
  */
 private int mode;

 
 /**
  * Create a day-of-week holiday with the default day of week and mode, relative
  * to a default holiday.
  */
 public RelativeDayOfWeekHoliday()
 {
  // The defaults are assigned directly rather than through setDayOfWeek. The 1002 used here is the
  // same default mode the shorter constructors pass.
  dow = 2;
  mode = 1002;
 }

 /**
  * Create a day-of-week holiday specified relative to another holiday using the
  * default day-of-week mode.
  * 
  * @param name the name of the holiday
  * @param dow the day of week to adjust to (<tt>Calendar.SUNDAY</tt>, ect)
  * @param relative the relative holiday
  */
 public RelativeDayOfWeekHoliday(String name, int dow, AnnualHoliday relative)
 {
  this(name, 1002, dow, relative);
 }

 /**
  * Create a day-of-week holiday specified relative to another holiday.
  * 
  * @param mode the date mode for the adjustment of the day-of-week
  * @param dow the day of week to adjust to (<tt>Calendar.SUNDAY</tt>, ect)
  * @param relative the relative holiday
  */
 public RelativeDayOfWeekHoliday(int mode, int dow, AnnualHoliday relative)
 {
  // This superclass constructor copies the name from the relative holiday, so a null relative
  // fails there.
  super(relative);
  setDayOfWeek(mode, dow);
 }
 
 /**
  * Create a day-of-week holiday specified relative to another holiday. The mode
  * of adjustment is part of the day-of-week setting.
  * 
  * @param name the name of the holiday
  * @param mode the date mode for the adjustment of the day-of-week
  * @param dow the day of week to adjust to (<tt>Calendar.SUNDAY</tt>, ect)
  * @param relative the relative holiday
  */
 public RelativeDayOfWeekHoliday(String name, int mode, int dow, AnnualHoliday relative)
 {
  super(name, relative);
  setDayOfWeek(mode, dow);
 }

 /**
  * Create a day-of-week holiday specified relative to another holiday using the
  * default day-of-week mode.
  * 
  * @param name the name of the holiday
  * @param dow the day of week to adjust to (<tt>Calendar.SUNDAY</tt>, ect)
  * @param adjustable an adjustable holiday when dealing with weekend dates
  * @param relative the relative holiday
  */
 public RelativeDayOfWeekHoliday(String name, int dow, boolean adjustable, AnnualHoliday relative)
 {
  // The arguments are reordered for the five-argument constructor, which takes the relative
  // holiday before the adjustable flag.
  this(name, 1002, dow, relative, adjustable);
 }

 /**
  * Create a day-of-week holiday specified relative to another holiday. The mode of adjustment
  * is part of the day-of-week setting.
  * 
  * @param name the name of the holiday
  * @param mode the date mode for the adjustment of the day-of-week
  * @param dow the day of week to adjust to (<tt>Calendar.SUNDAY</tt>, ect)
  * @param adjustable an adjustable holiday when dealing with weekend dates
  * @param relative the relative holiday
  */
 public RelativeDayOfWeekHoliday(String name, int mode, int dow, AnnualHoliday relative, boolean adjustable)
 {
  super(name, relative, adjustable);
  setDayOfWeek(mode, dow);
 }
 
 /**
  * Set the day of week used for the relative adjustment of this holiday, as well as the
  * mode for the adjustment, as defined in {@link SimpleDate#setDOW(int,int) SimpleDate}.
  * 
  * @param mode the date mode for the adjustment of the day-of-week
  * @param dow the day-of-week to adjust the holiday date to 
  * 
  * @throws IllegalArgumentException if the day-of-week is not within valid range or if the mode
  *   is not valid for the day-of-week adjustment
  */
 public void setDayOfWeek(int mode, int dow)
 {
  // The range 1 to 7 matches the Calendar.SUNDAY to Calendar.SATURDAY constants.
  if ((dow < 1) || (dow > 7))
   throw new IllegalArgumentException("invalid day: " + dow);
  else {
   // A valid mode is one of 1001, 1002 or 1003, or any non-zero value from -51 to 51. Both values
   // are checked before either is assigned, so a rejected call leaves the holiday unchanged.
   switch (mode) {
    case 1002:
    case 1001:
    case 1003:
     break;
    default:
     if ((mode < -51) || (mode > 51) || (mode == 0))
      throw new IllegalArgumentException("invalid mode: " + mode);
   }
  }
  this.mode = mode;
  this.dow = dow;
 }

 /**
  * Set the day of week used for the relative adjustment of this holiday.
  * 
  * @param day the day of week to adjust to (<tt>Calendar.SUNDAY</tt>, ect)
  * 
  * @throws IllegalArgumentException if the day of week is invalid
  */
 public void setDOW(int day)
 {
  if ((day < 1) || (day > 7))
   throw new IllegalArgumentException("invalid day: " + day);
  this.dow = day;
 }
 
 /**
  * Set the mode used for the relative adjustment of this holiday.
  * 
  * @param mode the mode used for the day-of-week adjustment
  * 
  * @throws IllegalArgumentException if the mode is invalid
  */
 public void setMode(int mode)
 {
  // This is the same rule as in setDayOfWeek, written as one test. A mode is rejected only when it
  // lies outside both accepted ranges.
  if (((mode < -51) || (mode > 51) || (mode == 0)) && ((mode < 1001) || (mode > 1003)))
   throw new IllegalArgumentException("invalid mode: " + mode);
  this.mode = mode;
 }

 /**
  * Return the day-of-week used for the adjustment of the 
  * relative holiday.
  * 
  * @return the day-of-week used for the adjustment of the 
  * relative holiday (<tt>Calendar.SUNDAY</tt>, ect)
  */
 public int getDOW()
 {
  return dow;
 }
 
 /**
  * Return the mode used for the adjustment of the day-of-week.
  * 
  * @return the mode used for the adjustment of the day-of-week
  */
 public int getMode()
 {
  return mode;
 }
 
 /**
  * Resolve the day-of-week adjustment for the relative holiday and return the
  * result as a date for the given year.
  * 
  * @param   year the year to resolve the date for
  * @return  a date setup and modified to be equal to the day that represents this
  *          semantic holiday for the given year
  */
 public SimpleDate getDate(int year)
 {
  // The superclass date already carries this holiday's name and entry. Only the day of week is
  // moved here, according to the mode.
  return super.getDate(year).setDOW(dow, mode);
 }

 /* 
  * Documented in overridden method.
  */
 public int hashCode()
 {
  // Equal holidays have equal dow and mode, so the XOR stays consistent with equals.
  return super.hashCode() ^ dow ^ mode;
 }

 /* 
  * Documented in overridden method.
  */
 public boolean equals(Object object)
 {
  if ((object instanceof RelativeDayOfWeekHoliday) && super.equals(object)) {
   RelativeDayOfWeekHoliday h = (RelativeDayOfWeekHoliday)object;
   if (dow != h.dow)
    return false;
   return (mode == h.mode);
  }
  return false;
 }

 /**
  * Read the content of the object.
  *
  *@param  in the stream to read from
  *@exception IOException            if I/O error occurs
  *@exception ClassNotFoundException if class is not available
  */
 private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
 {
  int v = in.readInt();
  switch (v) {
   case CURRENT_VERSION:
    readObjectCurrentVersion(in);
    break;
   default:
    readObjectIncompatibleVersion(v, in);
  }
 }
 
 /**
  * Write the content of the object.
  *
  *@param  out the stream to write to
  *@exception IOException if I/O error occurs
  */
 private void writeObject(ObjectOutputStream out) throws IOException
 {
  out.writeInt(CURRENT_VERSION);
  writeObjectCurrentVersion(out);
 }

 /**
  * Read the content of the object as written by the current version of the format.
  */
 private void readObjectCurrentVersion(ObjectInputStream in)
  throws IOException, ClassNotFoundException
 {
  // Fields must be read in the same order they were written: dow, then mode. These values do not
  // pass through the setter checks.
  dow = in.readInt();
  mode = in.readInt();
 }
 
 /**
  * Write the content of the object as the current version of the format.
  */
 private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
 {
  out.writeInt(dow);
  out.writeInt(mode);
 }

 /**
  * Read the content of the object according to incompatible version number.
  */
 private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
  throws IOException, ClassNotFoundException
 {
  throw new IOException("unsupported version format: " + version);
 }
}
