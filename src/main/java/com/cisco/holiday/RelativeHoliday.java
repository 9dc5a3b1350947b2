package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A relative holiday is for instance a holiday that occurs on the last day 
 * of the month or that find its date as a number of days before or after
 * another holiday.
 * <p>
 * <i>Note: this class and its derivatives are lightweight since they do not
 * provide much implementation capabilities.</i>
 */
public class RelativeHoliday extends AnnualHoliday
{
 static final long serialVersionUID = 234234230000223427L;
 private static final int CURRENT_VERSION = 1;

 /**
  * The holiday this holiday is relative to.
  */
 private AnnualHoliday relative;
 
 
 /**
  * Create a relative holiday with a default holiday as reference.
  */
 public RelativeHoliday()
 {
  // The no-argument form uses a default day-of-month holiday, so the relative holiday is never
  // null.
  relative = new DayOfMonthHoliday();
 }

 /**
  * Create a relative holiday using the same name as the relative holiday.
  * 
  * @param relative the relative holiday to use as reference
  */
 public RelativeHoliday(AnnualHoliday relative)
 {
  // relative.getName() is evaluated before the superclass call runs, so a null relative fails with
  // a NullPointerException here.
  super(relative.getName());
  // A private copy is stored, so later changes to the caller's holiday do not move this one.
  this.relative = (AnnualHoliday)relative.clone();
 }

 /**
  * Create a non-adjustable relative holiday specified relative to another holiday.
  * 
  * @param name the holiday name
  * @param relative the relative holiday
  */
 public RelativeHoliday(String name, AnnualHoliday relative)
 {
  super(name);
  if (relative == null)
   throw new NullPointerException("invalid null relative holiday");
  this.relative = (AnnualHoliday)relative.clone();
 }

 /**
  * Create a relative holiday specified relative to another holiday.
  * 
  * @param name the holiday name
  * @param relative the relative holiday
  * @param adjustable an adjustable holiday when dealing with weekend dates
  */
 public RelativeHoliday(String name, AnnualHoliday relative, boolean adjustable)
 {
  super(name, adjustable);
  if (relative == null)
   throw new NullPointerException("invalid null relative holiday");
  this.relative = (AnnualHoliday)relative.clone();
 }
 
 /**
  * Set the relative holiday to which this relative will base its adjustment
  * from.
  * 
  * @param relative the relative holiday to reference for the computation
  * 
  * @throws IllegalArgumentException if this holiday as a type of holiday
  * that is itself based on this current holiday
  */
 public void setRelative(AnnualHoliday relative)
 {
  if (relative == null)
   throw new NullPointerException("invalid null relative holiday");
  
  // The walk follows the relative chain until it reaches a holiday that is not relative. It
  // rejects the new relative if this instance appears anywhere along the chain, which would make
  // getDate recurse without end.
  AnnualHoliday h = relative;
  for (;;) {
   if (h == this)
    throw new IllegalArgumentException("invalid circular dependency");
   if (!(h instanceof RelativeHoliday))
    break;
   h = ((RelativeHoliday)h).getRelative();
  }
  this.relative = (AnnualHoliday)relative.clone();
 }
 
 /**
  * Return the relative compared to which this holiday is build.
  * 
  * @return the relative compared to which this holiday is build
  */
 public AnnualHoliday getRelative()
 {
  // This returns the stored instance, not a copy. Changing it changes this holiday's date.
  return relative;
 }
 
 /**
  * Resolve the relative holiday and return the corresponding date.
  * 
  * @param   year the year to resolve the date for
  * @return  a date setup and modified to be equal to the day, month and
  *          year that represents this semantic holiday
  */
 public SimpleDate getDate(int year)
 {
  // Get the reference date from the relative holiday
  SimpleDate d = relative.getDate(year);

  // Adjust to make sure we have the correct description based on this and not the relative
  d.setDescription(getName())
   .clear()  // removes the holidays inherited from the relative
   .addHoliday(this);
  return d;
 }

 /* 
  * Documented in overridden method.
  */
 public int hashCode()
 {
  return super.hashCode() ^ relative.hashCode();
 }
 
 /* 
  * Documented in overridden method.
  */
 public boolean equals(Object object)
 {
  if ((object instanceof RelativeHoliday) && super.equals(object)) {
   RelativeHoliday h = (RelativeHoliday)object;
   return relative.equals(h.relative);
  }
  return false;
 }
 
 /* 
  * Documented in overridden method.
  */
 public Object clone()
 {
  RelativeHoliday rh = (RelativeHoliday)super.clone();
  // The relative is copied so that a clone and the original never share a mutable reference
  // holiday.
  rh.relative = (AnnualHoliday)relative.clone();
  return rh;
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
  // The relative holiday is deserialized as written and is not checked for circular references.
  relative = (AnnualHoliday)in.readObject();
 }
 
 /**
  * Write the content of the object as the current version of the format.
  */
 private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
 {
  out.writeObject(relative);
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
