package com.cisco.holiday;

import com.cisco.util.EmptyIterator;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A SimpleDate is the atomic element of the API.  They provide a standardized,
lightweight description of a fixed date.  They have help methods for
converting to and from the date format found in {@link java.util.Date
java.util.Date}.

<p>SimpleDates are <i>not</i> subject to the GregorianCalendar cutover.  They
use GregorianCalendar rules regardless of the year/month/day they represent.

<p>SimpleDates also support relative date operations, see
{@link #addDays(int)} and {@link #setDOW(int,int)}.

 */
public class SimpleDate
        implements Serializable, Cloneable, Comparable
{
  /**
   * Do not perform date manipulation.
   */
  public static final int NONE = 1000;
  /**
   * Move the date <i>before</i> to the given day of the week, unless it is
   * already on that day.  For example, use to make a date on the
   * day-of-the-week, or on the <i>preceding</i> Monday.
   * <pre>
   *   d.setDOW(Calendar.WEDNESDAY,SimpleDate.PRECEDING);
   *   assert(d.getDOW()==Calendar.WEDNESDAY);
   * </pre>
   * @see #setDOW(int,int)
   */
  public static final int PRECEDING = 1001;
  /**
   * Move the date to the given day of the week nearest to the where it currently
   * falls.
   * <pre>
   *   d.setDOW(Calendar.THURSDAY,SimpleDate.NEAREST);
   *   assert(d.getDOW()==Calendar.THURSDAY);
   * </pre>
   * @see #setDOW(int,int)
   */
  public static final int NEAREST = 1002;
  /**
   * Move the date <i>after</i> to the given day of the week, unless it is
   * already on that day.  For example, use to make a date on the
   * day-of-the-week, or on the <i>following</i> Wednesday.
   * <pre>
   *   d.setDOW(Calendar.MONDAY,SimpleDate.FOLLOWING);
   *   assert(d.getDOW()==Calendar.MONDAY);
   * </pre>
   * @see #setDOW(int,int)
   */
  public static final int FOLLOWING = 1003;

  /**
   * The final instance of a day of the week.
   */
  public static final int LAST = 0;
  /**
   * Move the date to the first instance of the given day of the week after
   * it.
   * <pre>
   *   d.setDOW(Calendar.TUESDAY,1);
   *   assert(d.getDOW()==Calendar.TUESDAY);
   * </pre>
   * @see #setDOW(int,int)
   */
  public static final int FIRST = 1;
  /**
   * Move the date to the nth instance of the given day of the week after it.
   * Values less than 0 count the instances before it.
   * @see #setDOW(int,int)
   */
  public static final int SECOND = 2;
  /** @see #SECOND */
  public static final int THIRD = 3;
  /** @see #SECOND */
  public static final int FOURTH = 4;
  /** @see #SECOND */
  public static final int FIFTH = 5;
  /** @see #SECOND */
  public static final int SIXTH = 6;
  /** @see #SECOND */
  public static final int SEVENTH = 7;

  /** The largest year supported. */
  public static final int MAX_YEAR = 9999;
  /** The largest number of days supported. */
  public static final int MAX_DAYS = 2932896;
  /**
   * Day 0 of the days count is 1 January of this year, which is a Thursday.
   */
  static final int EPOCH_YEAR      = 1970;
  /**
   * Leap years from year 1 through 1969: 1969/4 - 1969/100 + 1969/400 = 492 - 19 + 4 = 477, so
   * numLeapYears(1969) is 0.
   */
  private static final int EPOCH_LEAP_YEARS = 477;

  // days before the start of each month, for normal and leap years

  private static final int[] NUM_DAYS = new int[] {
      0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
  /**
   * Same as NUM_DAYS, but one day larger from March on.
   */
  private static final int[] LEAP_NUM_DAYS= new int[] {
      0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 };
  private static final int[] MONTH_LENGTH = new int[] {
      31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
  private static final int[] LEAP_MONTH_LENGTH = new int[] {
      31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
  private static final String[] DAY_STRINGS = new String[] {
      "SUN","MON","TUE","WED","THU","FRI","SAT"
      };

  static final int ONE_SECOND = 1000;
  static final int ONE_MINUTE = ONE_SECOND*60;
  static final int ONE_HOUR = ONE_MINUTE*60;
  static final long ONE_DAY = ((long) ONE_HOUR)*24L;
  static final long ONE_WEEK = ONE_DAY*7L;

  static final long serialVersionUID = 925527323423428167L;

  //
  // conversion function
  //

  static int getDOW(Date date)
  {
    // Date.getDay counts Sunday as 0 and Calendar.SUNDAY is 1, so the result is a Calendar weekday
    // constant.
    return date.getDay()+Calendar.SUNDAY;
  }
  static int getDOW(int days)
  {
    // Day 0 is a Thursday: (0+4)%7+1 = 5 = Calendar.THURSDAY. This holds only for non-negative
    // counts, which setDays enforces.
    return (days+4)%7+Calendar.SUNDAY;
  }

  static String dowToString(int dow)
  {
    // An out-of-range value gives a message string instead of throwing.
    if (dow<Calendar.SUNDAY||dow>Calendar.SATURDAY){
      return "invalid day: "+dow;
    }
    return DAY_STRINGS[dow-Calendar.SUNDAY];
  }

  static boolean isLeapYear(int year)
  {
    return year%4==0&&(year%100!=0||year%400==0);
  }
  private static int numLeapYears(int year)
  {
    // Counts leap years after 1969 up to and including year; for example, numLeapYears(1971) is 0
    // and numLeapYears(1972) is 1.
    return year/4-year/100+year/400-EPOCH_LEAP_YEARS;
  }

  /** Get the days in the month taking into account leap year. */
  static int monthLength(int month,int year)
  {
    // month is zero-based and is not range checked here, so a value outside 0..11 throws
    // ArrayIndexOutOfBoundsException.
    int days = MONTH_LENGTH[month];
    if (month==1&&isLeapYear(year)){
      return ++days;
    }
    return days;
  }

  private static int numDays(int day,int month,int year)
  {
    // Days from 1 January 1970. Only leap days of earlier years count here, hence year-1. For 1
    // March 1972: 730 + 0 + (59+1) + 1 - 1 = 790.
    int days = (year-EPOCH_YEAR)*365+numLeapYears(year-1);
    // does a leap year occur in this year?
    // fyi numLeapYears(EPOCH_YEAR)=0, (EPOCH_YEAR+1)=0, ..., (EPOCH_YEAR+2)=1
    int num = NUM_DAYS[month];
    // FEBRUARY is 1, so the extra leap day applies from March on.
    if (month>Calendar.FEBRUARY&&isLeapYear(year)){
      ++num;
    }
    days += num;
    days += day;
    return days-1; // day without increment is days-1
  }

  //
  // transient fields
  //

  private transient String description = null;
  /**
   * Transient fields are not written by writeObject and come back as null after reading.
   */
  transient Weekend weekend = null;
  transient List holidays = null;
  //
  // primary data
  //

  private int days;
  /**
   * day is one-based and month zero-based. days must always equal numDays(day,month,year), since
   * comparison, hashing and weekday use only days.
   */
  private int day;
  private int month;
  private int year;
  private static final int CURRENT_VERSION=1;

  //
  // ctors
  //

  public SimpleDate(int day,int month,int year)
  {
    setDate(day,month,year);
  }
  public SimpleDate(Date date)
  {
    setDate(date);
  }
  public SimpleDate(int days)
  {
    setDays(days);
  }

  //
  // construction
  //

  SimpleDate setDescription(String description)
  {
    this.description = description;
    return this;
  }

  /**
   * A null argument leaves an existing description unchanged; joint is placed between the old and
   * new text.
   */
  SimpleDate addDescription(String description,String joint)
  {
    if (this.description==null){
      this.description = description;
    } else if (description!=null) {
      this.description += joint+description;
    }
    return this;
  }

  SimpleDate setWeekend(Weekend weekend)
  {
    this.weekend = weekend;
    return this;
  }

  SimpleDate addHoliday(Holiday holiday)
  {
    if (holidays==null){
      holidays = new LinkedList();
    }
    holidays.add(holiday);
    return this;
  }
  /**
   * Copies references to the other date's holidays; the Holiday objects themselves are not cloned.
   */
  SimpleDate addHolidays(SimpleDate date)
  {
    if (date.holidays!=null) {
      if (holidays==null) {
        holidays = new LinkedList();
      }
      holidays.addAll(date.holidays);
    }
    return this;
  }

  /**
   * The description is kept; only weekend and holidays are reset.
   */
  SimpleDate clear()
  {
    weekend = null;
    if (holidays!=null) holidays.clear();
    return this;
  }

  public Weekend getWeekend()
  {
    return weekend!=null?(Weekend)weekend.clone():null;
  }

  public Iterator holidays()
  {
    if (holidays==null){
      return EmptyIterator.iterator;
    }
    // Each holiday is handed out as a clone, so callers cannot change the stored ones.
    return new FilterIterator(holidays.iterator(),
      new Filter()
    {
        public Object filter(Object o)
        {
          return ((Holiday)o).clone();
        }
    }
    );
  }

  //
  // helpers
  //

  /** Update the date.  Careful with the month field, it's zero indexed. */
  public SimpleDate setDate(int day,int month,int year)
  {
    // Years before 1970 would make days negative. MAX_DAYS is the count for 31 December 9999.
    if (year<EPOCH_YEAR||year>MAX_YEAR) {
      throw new IllegalArgumentException("invalid year: "+year);
    }
    if (month<Calendar.JANUARY||month>Calendar.DECEMBER) {
      throw new IllegalArgumentException("invalid month: "+month);
    }
    // The monthLength lookup only matters above 28: 29 February 1971 is rejected and 29 February
    // 1972 is accepted.
    if (day<1||day>31||(day>28&&day>monthLength(month,year))){
      throw new IllegalArgumentException("invalid day of month: "+day);
    }
    this.year = year;
    this.month = month;
    this.day = day;
    this.days = numDays(day,month,year);
    return this;
  }

  /** @see java.util.Date */
  public SimpleDate setDate(Date date)
  {
    if (date == null) throw new NullPointerException("invalid null date");
    // Date.getYear counts from 1900, and Date.getMonth is zero-based like Calendar.
    return setDate(date.getDate(),date.getMonth(),date.getYear()+1900);
  }

  /** @see java.util.Date */
  public Date getDate()
  {
    // Only year, month and day are set, so the result carries the current time of day in the
    // default time zone.
    Calendar c = Calendar.getInstance();
    c.set(year,month,day);
    return c.getTime();
  }

  /**
   * @param calendar The calendar to use to form the date, the day, month, and
   * year will be reset on this calendar.
   */
  public Date getDate(Calendar calendar)
  {
    // Other fields of the passed calendar, such as the time of day, keep their values.
    calendar.set(year,month,day);
    return calendar.getTime();
  }

  public SimpleDate setDays(int days)
  {
    if (days<0||days>MAX_DAYS){
      throw new IllegalArgumentException("invalid number of days: "+days);
    }
    this.days = days;

    // estimate the year from the day count; if the upper and lower estimates
    // differ, step forward through the years until the one holding the day
    // is found.

    int overYear = EPOCH_YEAR+days/365; // upper estimate
    // Subtracting leap days can only lower the estimate. For days 1095 (31 December 1972):
    // overYear is 1973 and underYear is 1972; 1 January 1973 is 1096, so the loop settles on 1972.
    int underYear = EPOCH_YEAR
      +(days-numLeapYears(overYear))/365;  // lower estimate
    if (underYear==overYear){
      this.year = underYear;
    } else {
      for (;;++underYear){
        int jfuydays = numDays(1,Calendar.JANUARY,underYear);
        if (jfuydays>days) {
          this.year = underYear-1;
          break;
        }
      }
    }
    // day of the year, one based
    days -= numDays(1,Calendar.JANUARY,year)-1;

    // compute month, return largest months where the remaining days span it
    this.month = Calendar.DECEMBER; // assume its dec (worst case)
    // Finds the first month start at or past the day of the year; the month before it holds the
    // day. Leap year, day 60: LEAP_NUM_DAYS[2] is 60, giving February and day 60-31 = 29.
    if (isLeapYear(year)){
      for (int m=Calendar.FEBRUARY;
           m<=Calendar.DECEMBER;
           ++m){
        if (days<=LEAP_NUM_DAYS[m]){
          this.month = m-1;
          break;
        }
      }
      days -= LEAP_NUM_DAYS[month];
    } else {
      for (int m=Calendar.FEBRUARY;
           m<=Calendar.DECEMBER;
           ++m){
        if (days<=NUM_DAYS[m]){
          this.month = m-1;
          break;
        }
      }
      days -= NUM_DAYS[month];
    }
    this.day = days;
    return this;
  }

  public int getDays()
  {
    return days;
  }

  /**
   * If the month is 29-Feb and the year is not a leapyear, move to 1-Mar.
   */
  public SimpleDate setYear(int year)
  {
    try {
      setDate(day,month,year);
    } catch (IllegalArgumentException e) {
      // Only the 29 February case is remapped; an out-of-range year still throws.
      if (month==Calendar.FEBRUARY&&day==29&&!isLeapYear(year)){
        setDate(1,Calendar.MARCH,year);
      } else {
        throw e;
      }
    }
    return this;
  }
  public int getYear()
  {
    return year;
  }
  public int getMonth()
  {
    return month;
  }
  public int getDay()
  {
    return day;
  }
  public int getDOW()
  {
    return getDOW(days);
  }
  public String getDescription()
  {
    return description;
  }

  //
  // the technology
  //

  /** Negative if before, zero if on, positive if after.
   * @see java.lang.Comparable
   */
  public int compare(SimpleDate date)
  {
    // Cannot overflow, since days always lies within 0..MAX_DAYS.
    return days-date.days;
  }
  public boolean isOn(SimpleDate date)
  {
    return days==date.days;
  }
  public boolean isBefore(SimpleDate date)
  {
    return days<date.days;
  }
  public boolean isOnOrBefore(SimpleDate date)
  {
    return days<=date.days;
  }
  public boolean isAfter(SimpleDate date)
  {
    return days>date.days;
  }
  public boolean isOnOrAfter(SimpleDate date)
  {
    return days>=date.days;
  }

  /**
   * Add <tt>days</tt> days to this date.  Equivalent to <tt>setDays(getDays()+days)</tt>.
   */
  public SimpleDate addDays(int days)
  {
    // The message reports the offset passed in, not the resulting total.
    int d = this.days+days;
    if (d<0||d>MAX_DAYS){
      throw new IllegalArgumentException("invalid number of days: "+days);
    }
    return setDays(d);
  }

  public SimpleDate setDOW(int dow)
  {
    return setDOW(dow,NEAREST);
  }

  /**
   * Relies on SUNDAY..SATURDAY being 1..7, so SATURDAY below stands for 7. Every move goes through
   * addDays, so a result outside 1970..9999 throws.
   */
  public SimpleDate setDOW(int dow,int mode)
  {
    if (dow<Calendar.SUNDAY||dow>Calendar.SATURDAY){
      throw new IllegalArgumentException("invalid day: "+dow);
    }
    int cdow = getDOW();
    switch (mode){
      case PRECEDING:
        if (dow<cdow) {
          addDays(dow-cdow);
        } else if (dow>cdow) {
          // Current Monday (2), target Friday (6): 6-7-2 = -3 days.
          addDays(dow-Calendar.SATURDAY-cdow);
        }
        return this;
      case NEAREST:
        int diff = dow-cdow;
        // WEDNESDAY is 4, so a difference of -3..3 is applied directly; -6..-4 move a week
        // forward (+1..+3) and 4..6 a week back (-3..-1).
        if (diff>-Calendar.WEDNESDAY&&diff<Calendar.WEDNESDAY) {
          addDays(diff);
        } else if (diff<0){
          addDays(diff+Calendar.SATURDAY);
        } else {
          addDays(diff-Calendar.SATURDAY);
        }
        return this;
      case FOLLOWING:
        if (dow<cdow) {
          // Current Friday (6), target Monday (2): 2+7-6 = 3 days forward.
          addDays(dow+Calendar.SATURDAY-cdow);
        } else if (dow>cdow) {
          addDays(dow-cdow);
        }
        return this;
      default:
        // LAST (0) is rejected here. A day already on dow is not counted: FIRST moves 7 days
        // forward, and -1 moves 7 days back.
        if (mode<-51||mode>51||mode==0){
          throw new IllegalArgumentException("invalid mode: "+mode);
        } else if (mode<0){
          if (dow<cdow) {
            addDays(dow-cdow+(mode+1)*7);
          } else if (dow>cdow) {
            addDays(dow-Calendar.SATURDAY-cdow+(mode+1)*7);
          } else {
            addDays((mode+1-1)*7);
          }
        } else {
          if (dow<cdow) {
            addDays(dow+Calendar.SATURDAY-cdow+(mode-1)*7);
          } else if (dow>cdow) {
            addDays(dow-cdow+(mode-1)*7);
          } else {
            addDays((mode-1+1)*7);
          }
        }
        return this;
    }
  }

  /**
   * Compares only days, matching hashCode; description, weekend and holidays are ignored.
   */
  public boolean equals(Object object)
  {
    if (object instanceof SimpleDate){
      return isOn((SimpleDate)object);
    } else {
      return false;
    }
  }
  /**
   * Throws ClassCastException for anything that is not a SimpleDate.
   */
  public int compareTo(Object o)
  {
    return compare((SimpleDate)o);
  }
  /** Just days; the description is ignored. */
  public int hashCode()
  {
    return days;
  }

  /**
   * The month is printed one-based: 1 March 1972 prints as 03/01/1972.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    if (month<9) buf.append('0');
    buf.append(month+1).append("/");
    if (day<10) buf.append('0');
    buf.append(day).append("/").append(year);
    if (description!=null) buf.append(" - ").append(description);
    return buf.toString();
  }
  /**
   * A shallow copy: the clone shares the holidays list and the weekend object with this date.
   */
  public Object clone ()
  {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  //
  // custom serial format
  //

  private void readObject(ObjectInputStream in)
    throws IOException,ClassNotFoundException
  {
    // The stream starts with the version int written by writeObject; any other version fails with
    // IOException.
    int v = in.readInt();
    if (v==CURRENT_VERSION) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }

  private void writeObject(ObjectOutputStream out)
      throws IOException
  {
    out.writeInt(CURRENT_VERSION);
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException,ClassNotFoundException
  {
    // Must read in the order writeObjectCurrentVersion writes: days, year, month, day. The fields
    // are not cross-checked against each other.
    days        = in.readInt();
    year        = in.readInt();
    month       = in.readInt();
    day         = in.readInt();
    description = null;
    weekend     = null;
    holidays    = null;
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeInt(days);
    out.writeInt(year);
    out.writeInt(month);
    out.writeInt(day);
  }
  private void readObjectIncompatibleVersion(int version,
                                             ObjectInputStream in)
    throws IOException,ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }

}
