package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A holiday whose date is a number of days before or after the date of
 * another holiday.
 */
public class RelativeDaysHoliday extends RelativeHoliday
{
 /**
  * Each class level writes its own version int, so each level can evolve its format on its own.
  */
 static final long serialVersionUID = 663234234230223427L;
 private static final int CURRENT_VERSION = 1;

 /**
  * Number of days relative from another holiday
  */
 private int days;
 
 
 /**
  * Create a relative days holiday with 1 day after a default holiday.
  */
 public RelativeDaysHoliday()
 {
  // The default offset is one day after the reference holiday the superclass builds by default.
  days = 1;
 }

 /**
  * Create a non-adjustable relative days holiday specified relative to another holiday.
  * 
  * @param name the name of the holiday
  * @param days the number of days
  * @param relative the relative holiday
  */
 public RelativeDaysHoliday(String name, int days, AnnualHoliday relative)
 {
  super(name, relative);
  setDays(days);
 }

 /**
  * Create a relative days holiday specified relative to another holiday.
  * 
  * @param name the name of the holiday
  * @param days the number of days
  * @param adjustable an adjustable holiday when dealing with weekend dates
  * @param relative the relative holiday
  */
 public RelativeDaysHoliday(String name, int days, AnnualHoliday relative, boolean adjustable)
 {
  super(name, relative, adjustable);
  setDays(days);
 }
 
 /**
  * Set the number of days relative from this holiday.
  * 
  * @param days the number of days relative from another holiday
  * 
  * @throws IllegalArgumentException if the number of days is invalid
  */
 public void setDays(int days)
 {
  // A limit of 366 allows an offset of up to a full leap year in either direction. A negative
  // value places the holiday before the reference date.
  if ((days < -366) || (days > 366))
   throw new IllegalArgumentException("invalid number of days: " + days);
  this.days = days;
 }

 /**
  * Return the number of days from the date resolved by this relative holiday.
  * 
  * @return the number of days from the date resolved by this relative holiday
  */
 public int getDays()
 {
  return days;
 }
 
 /**
  * Resolve the days of this relative holiday and return the result as a date
  * for the given year.
  * 
  * @param   year the year to resolve the date for
  * @return  a date setup and modified to be equal to the day that represents this
  *          semantic holiday for the given year
  */
 public SimpleDate getDate(int year)
 {
  // The offset is applied to the date the superclass has already relabelled with this holiday. For
  // example, days = -2 gives the date two days before the reference holiday.
  return super.getDate(year).addDays(days);
 }

 /* 
  * Documented in overridden method.
  */
 public int hashCode()
 {
  // The XOR of the superclass hash and days stays consistent with equals, which also compares
  // days.
  return super.hashCode() ^ days;
 }

 /* 
  * Documented in overridden method.
  */
 public boolean equals(Object object)
 {
  if ((object instanceof RelativeDaysHoliday) && super.equals(object)) {
   RelativeDaysHoliday h = (RelativeDaysHoliday)object;
   return (days == h.days);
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
  // The days value read here does not go through the range check in setDays.
  days = in.readInt();
 }
 
 /**
  * Write the content of the object as the current version of the format.
  */
 private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
 {
  out.writeInt(days);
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
