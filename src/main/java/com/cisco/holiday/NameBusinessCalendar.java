package com.cisco.holiday;

import com.cisco.app.ApplicationContext;
import com.cisco.contact.Contact;
import com.cisco.util.EmptyIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * A superclass for business calendar implementations that are based on a named
 * calendar (for example <tt>foobar</tt> as a name). It is an abstract class
 * with a {@link #resolve()} method that implements the role
 * of resolving the name, and other basic/common functions dealing with the name.
 */
public abstract class NameBusinessCalendar extends BusinessCalendar implements Localizable
{
 static final long serialVersionUID = 720000000000338167L;
 private static final int CURRENT_VERSION = 1;
 
 /**
  * The locale used to search for calendars.
  */
 protected Locale locale;
 
 /**
  * The context used to search for calendars.
  */
 protected transient ApplicationContext context = null;

 /**
  * This constructor always throws, so subclasses must chain to the name and locale constructor. It
  * fails loudly instead of leaving an instance with no name.
  */
 protected NameBusinessCalendar()
 {
  throw new IllegalStateException("invalid constructor called");
 }
 
 /**
  * Create or instantiate a calendar with the given {@link #setLocale(Locale) locale}.
  * 
  * @param name the name of the calendar
  * @param locale  the locale to associate with the name in order to resolve a calendar
  * 
  * @throws NullPointerException if the name is <tt>null</tt>
  */
 public NameBusinessCalendar(String name, Locale locale)
 {
  // The superclass call must come first in a Java constructor, so the null check below can only
  // run after the superclass has already been given the name.
  super(name);
  if (name == null)
   throw new NullPointerException("invalid null calendar name");
  // A null locale is accepted. It means no locale override is pushed onto a context, and a null
  // locale is passed to the manager when there is no context.
  this.locale = locale;
 }

 /**
  * Modify the underlying calendar name.
  * 
  * @param name the calendar name 
  */
 public void setName(String name)
 {
  if (name == null)
   throw new NullPointerException("invalid null calendar name");
  super.setName(name);
 }
 
 /**
  * Set the locale that define the region and language format for this instance of
  * business calendar. The locale is used when resolving the calendar; if a context is
  * set, a non-<tt>null</tt> locale is added to it as an override during the resolution.
  * 
  * @param locale the business calendar locale
  */
 public void setLocale(Locale locale)
 {
  this.locale = locale;
 }

 /**
  * Obtain the locale of this business calendar.
  * 
  * @return the locale of this business calendar
  */
 public Locale getLocale()
 {
  return locale;
 }
 
 /**
  * Set a specific context to resolve the holiday calendars. When calendars are created and resolved
  * through a {@link Contact} or a larger application context, the resolution is done within that
  * context, with the internal {@link Locale} added as an override when it is set.
  * 
  * @param context the context to use to run this resolution
  */
 public void setContext(ApplicationContext context)
 {
  this.context = context;
 }

 /**
  * Set a specific {@link Contact} context to resolve the holiday calendars. The call is equivalent
  * to calling {@link Contact#getContext()} and using the result for the
  * {@link #setContext(ApplicationContext)} method. A <tt>null</tt> contact clears the context.
  * 
  * @param contact the {@link Contact} whose context will be used
  */
 public void setContext(Contact contact)
 {
  // A null contact clears the context, so resolution goes back to using the locale alone.
  context = (contact != null? contact.getContext(): null);
 }
 
 
 
 /**
  * Resolves the name of the calendar and return the resolved instance. The
  * name is resolved using the internal {@link #getLocale() locale property}
  * or the context when set, through the {@link Holiday} calendar factory
  * manager.
  * 
  * @return the resolved calendar instance for this name and locale
  */
 public BusinessCalendar resolve() throws HolidayException
 {
  BusinessCalendar bc;
  if (context == null)
   bc = Holiday.getManager().resolve(this, this.locale);
  else {
   // The locale is read once, so the add and the later remove test the same value and the override
   // stays paired.
   Locale locale = getLocale();
   // The override is removed in a finally block, so a failed resolution never leaves this
   // calendar's locale pushed on a shared context.
   try {
    if (locale != null)
     context.addOverride(locale);
    bc = Holiday.getManager().resolve(this, context);
   }
   finally {
    if (locale != null)
     context.removeOverride();
   }
  }
  
  // Resolve to the next level if nested resolves is required
  if (bc instanceof NameBusinessCalendar) {
   // Name calendars can resolve to other name calendars. Each level gets this context and is
   // resolved in turn until a calendar that is not a name calendar comes back. This changes the
   // context stored in the returned calendar.
   NameBusinessCalendar nbc = (NameBusinessCalendar)bc;
   nbc.setContext(context);
   bc = nbc.resolve();
  }
  return bc;
 }

 /**
  * Adjust the given date in this resolved calendar according to the adjusting substitution 
  * setting. If substitution is not possible because the name is unresolvable, this method will
  * return a copy of the original date instead.
  *
  * @param   date                 the date to be evaluated
  * @return  an adjusted date that might be different from the requested date 
  *          if substitution occurred
  */
 protected SimpleDate adjust(SimpleDate date)
 {
  try {
   // Every delegating method below catches any exception from resolution or from the resolved call
   // and returns a fixed fallback. Callers never see a HolidayException from these methods.
   return resolve().adjust(date);
  }
  catch (Exception exc) {
   // cannot adjust => returns the original date
   return (SimpleDate)date.clone(); 
  }
 }

 /**
  * Adjust the given date in this resolved calendar according to the adjusting substitution 
  * setting. If substitution is not possible because the name is unresolvable, this method will
  * return a copy of the original date instead.
  *
  * @param   date                 the date to be evaluated
  * @param   offdate              the off-date to avoid returning
  * @return  an adjusted date that might be different from the requested date 
  *          if substitution occurred
  */
 protected SimpleDate adjust(SimpleDate date, SimpleDate offdate)
 {
  try {
   return resolve().adjust(date, offdate);
  }
  catch (Exception exc) {
   // cannot adjust => returns the original date
   return (SimpleDate)date.clone();
  }
 }

 /**
  * Adjust the given date in this resolved calendar according to the adjusting substitution 
  * setting. If substitution is not possible because the name is unresolvable, this method will
  * return a copy of the original date instead.
  *
  * @param   date                 the date to be evaluated
  * @param   offstart             the start off-date to avoid returning
  * @param   offlast              the last off-date to avoid returning
  * @return  an adjusted date that might be different from the requested date 
  *          if substitution occurred
  */
 protected SimpleDate adjust(SimpleDate date, SimpleDate offstart, SimpleDate offlast)
 {
  try {
   return resolve().adjust(date, offstart, offlast);
  }
  catch (Exception exc) {
   // cannot adjust => returns the original date
   return (SimpleDate)date.clone();
  }
 }
 
 /**
  * Return the substitution mode for this resolved calendar.
  *
  * @return  the substitution mode for adjusting the date if needed
  */
 public int getAdjustingMode()
 {
  try {
   return resolve().getAdjustingMode();
  }
  catch (Exception exc) {
   // cannot resolve => uses default adjusting mode
   return 1000;
  }
 }

 /**
  * Return the resolved weekend definition for this calendar. This silently resolve the
  * weekend to an empty definition in case of error.
  * 
  * @return the resolved weekend definition for this calendar
  */
 public Weekend getWeekend()
 {
  try {
   return resolve().getWeekend();
  }
  catch (Exception exc) {
   // cannot resolve => return an empty weekend definition
   return Weekend.empty;
  }
 }
 
 /**
  * Obtain an iterator on all the holiday definitions that may be contained in this resolved
  * calendar. This returns an iterator on the holiday definitions, and not the one from an
  * instance of this calendar.
  * 
  * @return the holiday definition iterator, never {@code null} but may be empty
  */
 public Iterator holidays()
 {
  try {
   return resolve().holidays();
  }
  catch (Exception exc) {
   // cannot resolve
  }
  // The fallback is a shared empty iterator, not null, so callers can always iterate.
  return EmptyIterator.iterator;
 }

 /**
  * Return all the holiday definitions in the resolved calendar. In the case of unresolvable
  * name, this will return an empty array. This does not analyze whether this calendar is empty
  * or of any special condition, and will return the holiday definitions if resolution is
  * possible.
  * 
  * @return an array of {@link Holiday holiday definitions} for this resolved calendar
  */
 public Holiday[] toArray()
 {
  try {
   return resolve().toArray();
  }
  catch (Exception exc) {
   // cannot resolve
  }
  return new Holiday[0];
 }
 
 /**
  * Verify if the given date is a holiday in this resolved calendar.
  *
  * @param   date               the date to be verified against a holiday in this
  *                             resolved calendar (never <tt>null</tt> or unspecified)
  * @return  true if the given date is a holiday
  *          false otherwise or if the resolution of the calendar is not possible
  */
 public boolean isHoliday(Date date)
 {
  try {
   return resolve().isHoliday(date);
  }
  catch (Exception exc) {
   // The fallbacks agree with each other. An unresolvable calendar reports no holidays and no
   // weekend days, and isBusiness reports every day as a business day.
   return false;
  }
 }
 
 /**
  * Verify if the given date is a holiday in this resolved calendar.
  *
  * @param   date               the date to be verified against a holiday in
  *                             this resolved calendar (never <tt>null</tt> or unspecified)
  * @return  true if the given date is a holiday
  *          false otherwise or if the resolution of the calendar is not possible
  */
 public boolean isHoliday(SimpleDate date)
 {
  try {
   return resolve().isHoliday(date);
  }
  catch (Exception exc) {
   return false;
  }
 }

 /**
  * Verify if the given date is a weekend day in this resolved calendar.
  *
  * @param   date               the date to be verified against a weekend in this
  *                             resolved calendar (never <tt>null</tt> or unspecified)
  * @return  true if the given date is a weekend day
  *          false otherwise or if the resolution of the calendar is not possible
  */
 public boolean isWeekend(Date date)
 {
  try {
   return resolve().isWeekend(date);
  }
  catch (Exception exc) {
   return false;
  }
 }
 
 /**
  * Verify if the given date is a weekend day in this resolved calendar.
  *
  * @param   date               the date to be verified against a weekend in
  *                             this resolved calendar (never <tt>null</tt> or unspecified)
  * @return  true if the given date is a weekend day
  *          false otherwise or if the resolution of the calendar is not possible
  */
 public boolean isWeekend(SimpleDate date)
 {
  try {
   return resolve().isWeekend(date);
  }
  catch (Exception exc) {
   return false;
  }
 }

 /**
  * Verify if the given date is a business date in this resolved calendar, that is neither
  * a holiday nor a weekend day.
  *
  * @param   date               the date to be verified in this
  *                             resolved calendar (never <tt>null</tt> or unspecified)
  * @return  true if the given date is a business date or if the resolution of the
  *          calendar is not possible
  *          false otherwise
  */
 public boolean isBusiness(Date date)
 {
  try {
   return resolve().isBusiness(date);
  }
  catch (Exception exc) {
   // True here matches the false fallbacks of isHoliday and isWeekend: with nothing resolved, no
   // day is excluded.
   return true;
  }
 }
 
 /**
  * Verify if the given date is a business date in this resolved calendar, that is neither
  * a holiday nor a weekend day.
  *
  * @param   date               the date to be verified in this
  *                             resolved calendar (never <tt>null</tt> or unspecified)
  * @return  true if the given date is a business date or if the resolution of the
  *          calendar is not possible
  *          false otherwise
  */
 public boolean isBusiness(SimpleDate date)
 {
  try {
   return resolve().isBusiness(date);
  }
  catch (Exception exc) {
   return true;
  }
 }

 /**
  * Scan the resolved calendar for the next holiday possibly starting at the specified date.
  * In the case of an unresolvable name, this will do nothing but return <tt>null</tt>.
  *
  * @param   date               the date to start the search from inside this resolved 
  *                             calendar (never <tt>null</tt> or unspecified)
  * @return  a holiday date that would be the next available date from the given date
  *          at the time of the call
  *          <tt>null</tt> if the next holiday date cannot be computed or if  there is no
  *          such date
  */
 public SimpleDate nextHolidayDate(SimpleDate date)
 {
  try {
   return resolve().nextHolidayDate(date);
  }
  catch (Exception exc) {
   // Null here means both "no such date" and "could not resolve", so callers cannot tell the two
   // apart.
   return null;
  }
 }

 /**
  * Scan the resolved calendar for the next weekend day possibly starting at the specified date.
  * In the case of an unresolvable name, this will do nothing but return <tt>null</tt>.
  *
  * @param   date               the date to start the search from inside this resolved 
  *                             calendar (never <tt>null</tt> or unspecified)
  * @return  a weekend date that would be the next available date from the given date
  *          at the time of the call
  *          <tt>null</tt> if the next weekend date cannot be computed or if  there is no
  *          such date
  */
 public SimpleDate nextWeekendDate(SimpleDate date)
 {
  try {
   return resolve().nextWeekendDate(date);
  }
  catch (Exception exc) {
   return null;
  }
 }
 
 /**
  * Scan the resolved calendar for the next non-weekend day possibly starting at the specified date.
  * In the case of the unresolvable name, this will return the date corresponding to the next day.
  *
  * @param   date               the date to start the search from inside this resolved 
  *                             calendar (never <tt>null</tt> or unspecified)
  * @return  a non-weekend date that would be the next available date from the given date
  *          at the time of the call
  *          a copy of the next day if the next non-weekend date cannot be determined
  *          for whatever reason
  */
 public SimpleDate nextWeekdayDate(SimpleDate date)
 {
  try {
   return resolve().nextWeekdayDate(date);
  }
  catch (Exception exc) {
   // return next day
   date = (SimpleDate)date.clone();
   date.addDays(1);
   return date;
  }
 }
 
 /**
  * Scan the resolved calendar for the next non-business day possibly starting at the specified date.
  * In the case of an unresolvable name, this will do nothing but return <tt>null</tt>.
  *
  * @param   date               the date to start the search from inside this resolved 
  *                             calendar (never <tt>null</tt> or unspecified)
  * @return  a non-business date that would be the next available date from the given date
  *          at the time of the call
  *          <tt>null</tt> if the next non-business date cannot be computed or if  there is no
  *          such date
  */
 public SimpleDate nextNonBusinessDate(SimpleDate date)
 {
  try {
   return resolve().nextNonBusinessDate(date);
  }
  catch (Exception exc) {
   return null;
  }
 }
 
 /**
  * Scan the resolved calendar for the next business day possibly starting at the specified date.
  * In the case of the unresolvable name, this will return the date corresponding to the next day.
  *
  * @param   date               the date to start the search from inside this resolved 
  *                             calendar (never <tt>null</tt> or unspecified)
  * @return  a business date that would be the next available date from the given date
  *          at the time of the call
  *          a copy of the next day if the next business date cannot be determined
  *          for whatever reason
  */
 public SimpleDate nextBusinessDate(SimpleDate date)
 {
  try {
   return resolve().nextBusinessDate(date);
  }
  catch (Exception exc) {
   // return next day
   date = (SimpleDate)date.clone();
   date.addDays(1);
   return date;
  }
 }

 /* 
  * Documented in overridden method.
  */
 public boolean equals(Object object)
 {
  if ((object instanceof NameBusinessCalendar) && name.equals(((NameBusinessCalendar)object).name)) {
   NameBusinessCalendar wp = (NameBusinessCalendar)object;
   Locale locale = this.locale;
   Locale wplocale = wp.locale;
   // The name and the locale are compared. The transient context is left out, so
   // calendars that differ only by context are equal. Two null locales compare as equal.
   return (locale == null? wplocale == null: locale.equals(wplocale));
  }
  return false;
 }

 /* 
  * Documented in overridden method.
  */
 public int hashCode()
 {
  return name.hashCode();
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
  // Java serialization calls this for this class level only. The version int written by
  // writeObject must be read before the locale.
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
  * <p>
  * Note that the context (transient) is reset here.
  */
 private void readObjectCurrentVersion(ObjectInputStream in)
  throws IOException, ClassNotFoundException
 {
  locale = (Locale)in.readObject();
  // The context is transient and is always null after deserialization. Callers must call
  // setContext again to resolve within a context.
  context = null;   // transient
 }
 
 /**
  * Write the content of the object as the current version of the format.
  */
 private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
 {
  out.writeObject(locale);
 }

 /**
  * Read the content of the object according to incompatible version number.
  */
 private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
  throws IOException, ClassNotFoundException
 {
  // Only version 1 is read. Any other value fails the whole deserialization.
  throw new IOException("unsupported version format: " + version);
 }
}
