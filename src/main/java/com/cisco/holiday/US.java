/*
 * Collects United States holiday rules as interface constants, which are implicitly public, static
 * and final, so each rule object is built once when the interface is initialized and then shared.
 * Each rule is a fixed day and month, an ordinal weekday within a month, or a weekday offset from
 * another rule's date. Months use Calendar's zero-based constants, the same indexing
 * SimpleDate.setDate expects.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * United States holidays
 */
public interface US
{

  // no-day-of-the-week holidays

  AnnualHoliday FOREFATHERS_DAY =
    new DayOfMonthHoliday("Forefathers' Day",21,Calendar.DECEMBER);

  // static day-of-week holidays

  AnnualHoliday WASHINGTONS_BIRTHDAY =
    new DayOfWeekInMonthHoliday("Washington's Birthday",
                                SimpleDate.THIRD,Calendar.MONDAY,
                                Calendar.FEBRUARY);
  /**
   * Shares WASHINGTONS_BIRTHDAY's rule under another name as a separate object; the same holds for
   * PRESIDENTS_DAY and WASHINGTON_LINCOLN_BIRTHDAY below.
   */
  AnnualHoliday WASHINGTON_DAY =
  new DayOfWeekInMonthHoliday("Washington Day",
                              SimpleDate.THIRD,Calendar.MONDAY,
                              Calendar.FEBRUARY);
  AnnualHoliday PRESIDENTS_DAY =
    new DayOfWeekInMonthHoliday("President's Day",
                                SimpleDate.THIRD,Calendar.MONDAY,
                                Calendar.FEBRUARY);
  AnnualHoliday WASHINGTON_LINCOLN_BIRTHDAY =
    new DayOfWeekInMonthHoliday("Washington-Lincoln Day",
                                SimpleDate.THIRD,Calendar.MONDAY,
                                Calendar.FEBRUARY);

  AnnualHoliday PATRIOTS_DAY =
    new DayOfWeekInMonthHoliday("Patriot's Day",
                                SimpleDate.THIRD,Calendar.MONDAY,
                                Calendar.APRIL);
  /**
   * Repeats PATRIOTS_DAY's rule, the third Monday of April, under a second name.
   */
  AnnualHoliday BATTLES_OF_LEXINGTON_AND_CONCORD_DAY =
    new DayOfWeekInMonthHoliday("Battles of Lexington and Concord Day",
                                SimpleDate.THIRD,Calendar.MONDAY,
                                Calendar.APRIL);
  AnnualHoliday INDEPENDANCE_DAY =
    new DayOfMonthHoliday("Independance Day",4,Calendar.JULY);

  AnnualHoliday BILL_OF_RIGHTS_DAY =
    new DayOfMonthHoliday("Bill of Rights Day",15,Calendar.DECEMBER);

  // slightly unusual no-day-of-week holidays

  AnnualHoliday FLAG_DAY =
    new DayOfMonthHoliday("Flag Day",14,Calendar.JUNE);

    AnnualHoliday THOMAS_JEFFERSONS_BIRTHDAY =
        new DayOfMonthHoliday("Thomas Jefferson's Birthday",13,Calendar.APRIL);

  AnnualHoliday KOSCIUSZKO_DAY =
      new DayOfMonthHoliday("Kosciuszko Day",4,Calendar.FEBRUARY);

  AnnualHoliday CARNATION_DAY =
    new DayOfMonthHoliday("Carnation Day",29,Calendar.JANUARY);
  AnnualHoliday ROBERT_E_LEE_DAY =
    new DayOfMonthHoliday("Robert E. Lee Day",19,Calendar.JANUARY);
  /**
   * Falls on the same fixed date as ROBERT_E_LEE_DAY, 19 January.
   */
  AnnualHoliday CONFEDERATE_HEROES_DAY =
    new DayOfMonthHoliday("Confederate Heroes Day",19,Calendar.JANUARY);
  AnnualHoliday LEE_JACKSON_DAY =
    new DayOfMonthHoliday("Lee-Jackson Day",21,Calendar.JANUARY);
  AnnualHoliday JEFFERSON_DAVIS_DAY =
    new DayOfMonthHoliday("Jefferson Davis Day",3,Calendar.JUNE);
  AnnualHoliday LINCOLNS_BIRTHDAY =
    new DayOfMonthHoliday("Lincoln's Birthday",12,Calendar.FEBRUARY);
  AnnualHoliday NATIONAL_FREEDOM_DAY =
    new DayOfMonthHoliday("National Freedom Day",1,Calendar.FEBRUARY);
  AnnualHoliday APPOMATTOX_DAY =
    new DayOfMonthHoliday("Appomattox Day",9,Calendar.APRIL);
  AnnualHoliday VETERANS_DAY =
    new DayOfMonthHoliday("Veteran's Day",11,Calendar.NOVEMBER);
  AnnualHoliday WOMENS_EQUALITY_DAY =
    new DayOfMonthHoliday("Women's Equality Day",26,Calendar.AUGUST);
  /**
   * Same fixed date as WOMENS_EQUALITY_DAY.
   */
  AnnualHoliday SUSAN_B_ANTHONY_DAY =
    new DayOfMonthHoliday("Susan B. Anthony Day",26,Calendar.AUGUST);
  AnnualHoliday INAUGURATION_DAY =
    new DayOfMonthHoliday("Inauguration Day",20,Calendar.JANUARY);
  AnnualHoliday IWO_JIMA_DAY =
    new DayOfMonthHoliday("Iwo Jima Day",23,Calendar.FEBRUARY);
  AnnualHoliday VIETNAM_DAY =
    new DayOfMonthHoliday("Vietnam Day",27,Calendar.JANUARY);

  // more unusual day-of-week holiday

  AnnualHoliday ELECTION_DAY = new RelativeDayOfWeekHoliday(
    "Election Day",
    SimpleDate.FIRST,
    Calendar.TUESDAY,
    new DayOfWeekInMonthHoliday(SimpleDate.FIRST, // the tuesday after the first monday in nov
                                    Calendar.MONDAY,
                                    Calendar.NOVEMBER));


  // still more unusual day-of-week holidays

  AnnualHoliday ARMED_FORCES_DAY =
    new DayOfWeekInMonthHoliday("Armed Forces Day",
                                SimpleDate.THIRD,Calendar.SATURDAY,
                                Calendar.MAY);

  /**
   * ARMY_DAY and NAVY_DAY are fixed dates, unlike ARMED_FORCES_DAY above, which is an ordinal
   * Saturday in May.
   */
  AnnualHoliday ARMY_DAY = new DayOfMonthHoliday("Army Day",
                         6,Calendar.APRIL);
  AnnualHoliday NAVY_DAY = new DayOfMonthHoliday("Navy Day",
                         27,Calendar.OCTOBER);

  /**
   * FIRST is 1 used as an ordinal here, so the first Monday of September can fall anywhere from
   * the 1st to the 7th.
   */
  AnnualHoliday LABOR_DAY =
    new DayOfWeekInMonthHoliday("Labor Day",
                                SimpleDate.FIRST,Calendar.MONDAY,
                                Calendar.SEPTEMBER);
  AnnualHoliday CITIZENSHIP_DAY = new DayOfMonthHoliday("Citizenship Day",
    17,Calendar.SEPTEMBER);

  /**
   * The base rule gives 15 January and FOLLOWING seeks a Monday from it. With SimpleDate.setDOW's
   * FOLLOWING arithmetic as the worked case, a 15th on Wednesday (4) is past Monday (2), so it
   * adds 2+7-4 = 5 days to reach the 20th; a 15th already on Monday does not move.
   */
  AnnualHoliday MARTIN_LUTHER_KING_DAY = new RelativeDayOfWeekHoliday(
    "Martin Luther King Day",
    SimpleDate.FOLLOWING,
    Calendar.MONDAY,

    new DayOfMonthHoliday(15,Calendar.JANUARY));

  /**
   * LAST is 0, the final instance of the weekday, so this picks the last Monday of May however
   * many Mondays the month has.
   */
  AnnualHoliday MEMORIAL_DAY =
    new DayOfWeekInMonthHoliday("Memorial Day",
                                SimpleDate.LAST,Calendar.MONDAY,
                                Calendar.MAY);
  /**
   * COLUMBUS_DAY, DISCOVERERS_DAY and FRATERNAL_DAY share one rule, the second Monday of October.
   */
  AnnualHoliday COLUMBUS_DAY =
    new DayOfWeekInMonthHoliday("Columbus Day",
                                SimpleDate.SECOND,Calendar.MONDAY,
                                Calendar.OCTOBER);
  AnnualHoliday DISCOVERERS_DAY =
    new DayOfWeekInMonthHoliday("Discoverers' Day",
                                SimpleDate.SECOND,Calendar.MONDAY,
                                Calendar.OCTOBER);
  AnnualHoliday FRATERNAL_DAY =
    new DayOfWeekInMonthHoliday("Fraternal Day",
                                SimpleDate.SECOND,Calendar.MONDAY,
                                Calendar.OCTOBER);

      /**
       * FOURTH is 4; November's 30 days hold every weekday at least four times, so the ordinal
       * never runs past the month.
       */
      AnnualHoliday THANKSGIVING_DAY =
      new DayOfWeekInMonthHoliday("Thanksgiving Day",
                 SimpleDate.FOURTH,Calendar.THURSDAY,
                 Calendar.NOVEMBER);
}
