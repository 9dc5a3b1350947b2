/*
 * Exercises the holiday rules on their own and inside a BusinessCalendarImpl, checking dates
 * computed for fixed years against known calendar days. Two helpers serve every test: d builds a
 * SimpleDate from a 1-based month, and all drains a date iterator into a list so that a whole year
 * or month listing can be compared with assertEquals. Catalog constants such as US, Christianity
 * and Christmas are checked directly through getDate, while calendars add weekend adjusting, month
 * filtering and next-date searches. Later tests cover multi-day runs, runs that cross New Year,
 * one-off days off and the observed flag.
 */
package com.cisco.holiday;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Holiday rules and the holiday catalogs.
 */
class HolidayRulesTest
{
    /** Month is 1-based here (SimpleDate's own is 0-based). */
    static SimpleDate d(int year, int month, int day)
    {
        // Example: d(2024, 3, 31) becomes new SimpleDate(31, 2, 2024), with the day first and the
        // month shifted down by one.
        return new SimpleDate(day, month - 1, year);
    }

    /**
     * Collects the dates in the order the iterator yields them, so the assertions also check that
     * dates come out ascending; stopping at 400 entries keeps a test finite if an iterator never
     * reports an end.
     */
    static List<SimpleDate> all(Iterator i)
    {
        List<SimpleDate> l = new ArrayList<>();
        while (i.hasNext() && l.size() < 400) l.add((SimpleDate) i.next());
        return l;
    }

    @Test
    void catalogHolidaysFallOnTheirDatesInACalendar()
    {
        BusinessCalendarImpl cal = new BusinessCalendarImpl("US", new Holiday[] {
            NewYear.NEW_YEARS_DAY, US.MARTIN_LUTHER_KING_DAY, Christianity.GOOD_FRIDAY, Christianity.EASTER,
            US.MEMORIAL_DAY, US.INDEPENDANCE_DAY, US.LABOR_DAY, US.ELECTION_DAY, US.THANKSGIVING_DAY,
            Christmas.CHRISTMAS });

        // New Year's Day 2023 falls on a Sunday yet is listed on 1 January, so these catalog
        // holidays are not moved off the weekend here.
        assertEquals(Arrays.asList(d(2023, 1, 1), d(2023, 1, 16), d(2023, 4, 7), d(2023, 4, 9), d(2023, 5, 29),
            d(2023, 7, 4), d(2023, 9, 4), d(2023, 11, 7), d(2023, 11, 23), d(2023, 12, 25)),
            all(cal.holidayDates(2023)));
        // The month overloads take a 0-based Calendar month: March 2024 holds Good Friday on the
        // 29th and Easter on the 31st, while in 2025 both fall in April.
        assertEquals(Arrays.asList(d(2024, 3, 29), d(2024, 3, 31)), all(cal.holidayDates(Calendar.MARCH, 2024)));
        assertEquals(Arrays.asList(d(2025, 4, 18), d(2025, 4, 20)), all(cal.holidayDates(Calendar.APRIL, 2025)));
        // 27 May 2024 is the last Monday of May, Memorial Day; the 20th is the Monday before it.
        assertTrue(cal.isHoliday(d(2024, 5, 27)));
        assertFalse(cal.isHoliday(d(2024, 5, 20)));
        // The search starts after the given date, so from Good Friday 2025 the next hit is Easter
        // two days later, printed as MM/dd/yyyy followed by the description.
        assertEquals("04/20/2025 - Easter", cal.nextHolidayDate(d(2025, 4, 18)).toString());
    }

    @Test
    void christianAndMiscellaneousCatalogsFollowEaster()
    {
        // Easter 2024 = 03/31, 2025 = 04/20
        assertEquals(d(2024, 3, 31), Christianity.EASTER.getDate(2024));
        assertEquals(d(2025, 4, 20), Christianity.EASTER.getDate(2025));
        assertEquals(d(2019, 4, 21), Christianity.EASTER.getDate(2019));
        // relative days
        assertEquals(d(2024, 2, 14), Christianity.ASH_WEDNESDAY.getDate(2024));
        // Ash Wednesday on 14 February is 46 days before Easter on 31 March 2024, Mardi Gras is
        // one day earlier, Holy Saturday is the day before Easter, and Ascension on 9 May is 39
        // days after it.
        assertEquals(d(2024, 2, 13), Miscellaneous.MARDI_GRAS.getDate(2024));
        assertEquals(d(2024, 3, 30), Christianity.HOLY_SATURDAY.getDate(2024));
        assertEquals(d(2024, 5, 9), Christianity.ASCENSION_DAY.getDate(2024));
        // relative weekdays: preceding, nth before/after, following
        assertEquals(d(2024, 3, 28), Christianity.MAUNDY_THURSDAY.getDate(2024));
        // Palm Sunday on 24 March is the Sunday before Easter and Maundy Thursday the Thursday
        // before it; Quadragesima on 18 February is six Sundays before Easter.
        assertEquals(d(2024, 3, 24), Christianity.PALM_SUNDAY.getDate(2024));
        assertEquals(d(2024, 2, 18), Christianity.QUADRAGESIMA.getDate(2024));
        // Pentecost on 19 May is seven Sundays after Easter and Trinity Sunday one week later;
        // Corpus Christi on 30 May is the Thursday following Trinity Sunday.
        assertEquals(d(2024, 5, 19), Christianity.PENTECOST.getDate(2024));
        assertEquals(d(2024, 5, 26), Christianity.TRINITY_SUNDAY.getDate(2024));
        assertEquals(d(2024, 5, 30), Christianity.CORPUS_CHRISTI.getDate(2024));
        // nth weekday of a month
        assertEquals(d(2024, 5, 12), Miscellaneous.MOTHERS_DAY.getDate(2024));
        // Mother's Day 2024 is the second Sunday of May, the 12th, and Father's Day the third
        // Sunday of June, the 16th.
        assertEquals(d(2024, 6, 16), Miscellaneous.FATHERS_DAY.getDate(2024));
        // A date from getDate carries its holiday's name as its description, which toString
        // appends after the date.
        assertEquals("05/30/2024 - Corpus Christi", Christianity.CORPUS_CHRISTI.getDate(2024).toString());
    }

    @Test
    void dayOfWeekInMonthCountsFromTheStartOrFromTheEnd()
    {
        // Fourth Thursday of November: in 2023 the Thursdays are the 2nd, 9th, 16th and 23rd.
        assertEquals(d(2023, 11, 23), US.THANKSGIVING_DAY.getDate(2023));
        assertEquals(d(2024, 11, 28), US.THANKSGIVING_DAY.getDate(2024));
        // nth 0 = last
        assertEquals(d(2023, 5, 29), US.MEMORIAL_DAY.getDate(2023));
        // 31 May 2021 is itself a Monday, so counting back from the end stops on the month's final
        // day.
        assertEquals(d(2021, 5, 31), US.MEMORIAL_DAY.getDate(2021));
        // Counting from the end follows leap years: the last February Thursday is the 29th in 2024
        // but the 23rd in 2023.
        assertEquals(d(2024, 2, 29), new DayOfWeekInMonthHoliday(0, Calendar.THURSDAY, Calendar.FEBRUARY).getDate(2024));
        assertEquals(d(2023, 2, 23), new DayOfWeekInMonthHoliday(0, Calendar.THURSDAY, Calendar.FEBRUARY).getDate(2023));
        // following Monday of 15 January, unless the 15th is one
        assertEquals(d(2024, 1, 15), US.MARTIN_LUTHER_KING_DAY.getDate(2024));
        // 15 January 2024 is a Monday and stays put; 15 January 2025 is a Wednesday, so the date
        // moves on to Monday the 20th.
        assertEquals(d(2025, 1, 20), US.MARTIN_LUTHER_KING_DAY.getDate(2025));
        // Construction rejects a fifth occurrence, and a weekday code of 8, which lies outside
        // Calendar's SUNDAY to SATURDAY range of 1 to 7.
        assertThrows(IllegalArgumentException.class,
            () -> new DayOfWeekInMonthHoliday(5, Calendar.MONDAY, Calendar.MAY));
        assertThrows(IllegalArgumentException.class,
            () -> new DayOfWeekInMonthHoliday(1, 8, Calendar.MAY));
    }

    @Test
    void dayOfMonthMovesTheTwentyNinthOfFebruaryToMarchInCommonYears()
    {
        // A 29 February rule yields 1 March in a common year and is still named by the holiday; 30
        // February and month 12, past Calendar.DECEMBER, fail at construction.
        DayOfMonthHoliday leap = new DayOfMonthHoliday("Leap", 29, Calendar.FEBRUARY);
        assertEquals(d(2024, 2, 29), leap.getDate(2024));
        assertEquals(d(2023, 3, 1), leap.getDate(2023));
        assertEquals("Leap", leap.getDate(2023).getDescription());
        assertThrows(IllegalArgumentException.class, () -> new DayOfMonthHoliday(30, Calendar.FEBRUARY));
        assertThrows(IllegalArgumentException.class, () -> new DayOfMonthHoliday(1, 12));
    }

    @Test
    void nearestWeekdayIsNeverMoreThanThreeDaysAway()
    {
        // Advent Sunday is the Sunday nearest to 30 November
        assertEquals(d(2018, 12, 2), Christmas.ADVENT_SUNDAY.getDate(2018));
        // 30 November falls on a Friday in 2018 and a Saturday in 2019, so the Sunday after it is
        // nearer; in 2023 it falls on a Thursday, giving Sunday 3 December, three days on, and in
        // 2021 on a Tuesday, so the date goes back to 28 November.
        assertEquals(d(2019, 12, 1), Christmas.ADVENT_SUNDAY.getDate(2019));
        assertEquals(d(2023, 12, 3), Christmas.ADVENT_SUNDAY.getDate(2023));
        assertEquals(d(2021, 11, 28), Christmas.ADVENT_SUNDAY.getDate(2021));
        // Tries each of the seven weekdays from each of seven consecutive start days, 49 cases,
        // and asserts that the result lands on the requested weekday within three days of the
        // start.
        for (int start = 0; start < 7; start++)
            for (int dow = Calendar.SUNDAY; dow <= Calendar.SATURDAY; dow++) {
                SimpleDate from = d(2024, 6, 2).addDays(start);
                // Works on a clone so that from stays the start point for the distance check.
                SimpleDate to = ((SimpleDate) from.clone()).setDOW(dow, SimpleDate.NEAREST);
                assertEquals(dow, to.getDOW());
                assertTrue(Math.abs(to.compare(from)) <= 3, from + " -> " + to);
            }
    }

    @Test
    void relativeHolidaysRejectACircularChain()
    {
        // a falls on 2 January 2024, one day after New Year's Day, and b one day after a, so the
        // chain gives 3 January; pointing a at itself is refused as a cycle, and so is an offset
        // of 367 days.
        RelativeDaysHoliday a = new RelativeDaysHoliday("a", 1, NewYear.NEW_YEARS_DAY);
        RelativeDaysHoliday b = new RelativeDaysHoliday("b", 1, a);
        assertThrows(IllegalArgumentException.class, () -> a.setRelative(a));
        assertEquals(d(2024, 1, 3), b.getDate(2024));
        assertThrows(IllegalArgumentException.class, () -> new RelativeDaysHoliday("c", 367, a));
    }

    @Test
    void doubleHolidayHasTwoDaysAndAdjustsBothOffTheWeekend()
    {
        DoubleHoliday xmas = new DoubleHoliday("Xmas", new DayOfMonthHoliday(25, Calendar.DECEMBER), true);
        // With no calendar the two days stay on 25 and 26 December 2021 even though these are a
        // Saturday and a Sunday; the next date after day 1 is day 2, described with a [day 2]
        // suffix.
        assertTrue(xmas.isHoliday(d(2021, 12, 25)));
        assertTrue(xmas.isHoliday(d(2021, 12, 26)));
        assertFalse(xmas.isHoliday(d(2021, 12, 27)));
        SimpleDate second = xmas.nextHolidayDate(d(2021, 12, 25));
        assertEquals(d(2021, 12, 26), second);
        assertEquals("Xmas [day 2]", second.getDescription());

        // 2021: Saturday and Sunday, moved to Friday and Monday
        BusinessCalendarImpl cal = new BusinessCalendarImpl("c", new Holiday[] { xmas });
        // Inside a calendar, the default mode moves Saturday the 25th back to Friday the 24th and
        // Sunday the 26th on to Monday the 27th, and the 23rd is left a working day.
        assertEquals(Arrays.asList(d(2021, 12, 24), d(2021, 12, 27)), all(cal.holidayDates(Calendar.DECEMBER, 2021)));
        assertFalse(cal.isHoliday(d(2021, 12, 23)));
        // 2020: Friday and Saturday; preceding moves day 2 before day 1
        cal.setAdjustingMode(SimpleDate.PRECEDING);
        assertEquals(Arrays.asList(d(2020, 12, 24), d(2020, 12, 25)), all(cal.holidayDates(Calendar.DECEMBER, 2020)));
        // From Wednesday the 23rd, the 24th and 25th are holidays and the 26th and 27th a weekend,
        // so the next business day is Monday the 28th.
        assertEquals(d(2020, 12, 28), cal.nextBusinessDate(d(2020, 12, 23)));
    }

    @Test
    void multiDayHolidaysCoverEveryDayOfTheirRun()
    {
        // Lent: 46 days from Ash Wednesday to Holy Saturday
        assertTrue(Christianity.LENT.isHoliday(d(2024, 2, 14)));
        // Both ends of the run count as holiday; Easter Sunday, the day after, does not.
        assertTrue(Christianity.LENT.isHoliday(d(2024, 3, 30)));
        assertFalse(Christianity.LENT.isHoliday(d(2024, 3, 31)));
        // Within a run the next date is the following day, described by the holiday name plus a
        // [day n] suffix.
        SimpleDate next = Christianity.LENT.nextHolidayDate(d(2024, 2, 14));
        assertEquals(d(2024, 2, 15), next);
        assertEquals("Lent [day 2]", next.getDescription());

        // 24 to 26 December inclusive counts as 3 days, and from the 25th the next date is the
        // third day.
        MultiDayOfMonthHoliday fair = new MultiDayOfMonthHoliday("Fair", 24, Calendar.DECEMBER, 26, Calendar.DECEMBER);
        assertEquals(3, fair.getDays(2024));
        assertTrue(fair.isHoliday(d(2024, 12, 25)));
        assertFalse(fair.isHoliday(d(2024, 12, 27)));
        assertEquals("Fair [day 3]", fair.nextHolidayDate(d(2024, 12, 25)).getDescription());

        // Friday to Sunday 2020, adjusted to the preceding free weekdays
        BusinessCalendarImpl cal = new BusinessCalendarImpl("c", new Holiday[] {
            new MultiDayHoliday("Three", new DayOfMonthHoliday(25, Calendar.DECEMBER), 3) });
        ((AnnualHoliday) cal.get(0)).setAdjustable(true);
        // setAdjustable on the calendar's first holiday lets it move; in preceding mode the Friday
        // to Sunday run of 2020 is listed as Wednesday 23 to Friday 25 December.
        cal.setAdjustingMode(SimpleDate.PRECEDING);
        assertEquals(Arrays.asList(d(2020, 12, 23), d(2020, 12, 24), d(2020, 12, 25)),
            all(cal.holidayDates(Calendar.DECEMBER, 2020)));
        // isHoliday on the calendar matches an adjusted day, the 23rd, and not only the rule's own
        // dates.
        assertTrue(cal.isHoliday(d(2020, 12, 23)));
    }

    @Test
    void multiDayHolidaysOverNewYearKeepTheirJanuaryDays()
    {
        // Both rules cover 30 December to 2 January, four days, so the run that starts in 2023
        // ends on 2 January 2024 as day 4.
        MultiDayOfMonthHoliday ofMonth = new MultiDayOfMonthHoliday("Break", 30, Calendar.DECEMBER, 2, Calendar.JANUARY);
        MultiDayHoliday days = new MultiDayHoliday("Break", new DayOfMonthHoliday(30, Calendar.DECEMBER), 4);
        assertEquals(d(2024, 1, 2), ofMonth.getEndDate(2023));
        assertEquals("Break [day 4]", ofMonth.getEndDate(2023).getDescription());
        // For both classes, the 2023 run must answer for its January 2024 days, and the January
        // 2024 listing must include them even though the rule's 2024 run starts only in December
        // 2024.
        for (AnnualHoliday h : new AnnualHoliday[] { ofMonth, days }) {
            assertTrue(h.isHoliday(d(2023, 12, 31)));
            assertTrue(h.isHoliday(d(2024, 1, 1)), h.getClass().getName());
            assertTrue(h.isHoliday(d(2024, 1, 2)), h.getClass().getName());
            assertFalse(h.isHoliday(d(2024, 1, 3)));
            BusinessCalendarImpl cal = new BusinessCalendarImpl("c", new Holiday[] { h });
            assertEquals(Arrays.asList(d(2024, 1, 1), d(2024, 1, 2)), all(cal.holidayDates(Calendar.JANUARY, 2024)));
        }
        // a holiday a few days before New Year's Day of the following year
        RelativeDaysHoliday before = new RelativeDaysHoliday("Before", -3, NewYear.NEW_YEARS_DAY);
        // Three days before New Year's Day 2024 is 29 December 2023, a date that belongs to the
        // following year's rule.
        assertTrue(before.isHoliday(d(2023, 12, 29)));
    }

    @Test
    void daysOffMatchTheirOwnDatesOnly()
    {
        // A single day off matches only its own date; the next date must come strictly after the
        // given one, so from the day itself there is none and null is returned.
        DayOff off = new DayOff("Off", d(2024, 6, 10));
        assertTrue(off.isHoliday(d(2024, 6, 10)));
        assertEquals(d(2024, 6, 10), off.nextHolidayDate(d(2024, 6, 9)));
        assertNull(off.nextHolidayDate(d(2024, 6, 10)));

        // 10 June plus 3 days ends on the 12th; from the 10th the next date is day 2, from the
        // last day there is none, and an end date before the start is refused.
        MultiDayOff leave = new MultiDayOff("Leave", d(2024, 6, 10), 3);
        assertEquals(d(2024, 6, 12), leave.getEndDate());
        assertTrue(leave.isHoliday(d(2024, 6, 12)));
        assertFalse(leave.isHoliday(d(2024, 6, 13)));
        assertEquals("Leave [day 2]", leave.nextHolidayDate(d(2024, 6, 10)).getDescription());
        assertNull(leave.nextHolidayDate(d(2024, 6, 12)));
        assertThrows(IllegalArgumentException.class, () -> new MultiDayOff("x", d(2024, 6, 10), d(2024, 6, 9)));

        // With observed turned off, both one-off and annual holidays stop matching, and
        // nextHolidayDate finds nothing.
        leave.setObserved(false);
        assertFalse(leave.isHoliday(d(2024, 6, 11)));
        AnnualHoliday h = new DayOfMonthHoliday("h", 1, Calendar.MAY);
        h.setObserved(false);
        assertFalse(h.isHoliday(d(2024, 5, 1)));
        assertNull(h.nextHolidayDate(d(2024, 4, 1)));
    }

    @Test
    void dayOffDatesNameTheirOwnHolidayAndLeaveTheCallersDate()
    {
        // fromA carries A's description and holiday list; each B, whether built from it or handed
        // it through setDate, must report only itself while fromA keeps naming A, and only the
        // start of B's description is checked.
        SimpleDate fromA = new DayOff("A", d(2024, 6, 10)).getDate();
        for (DayOff off : new DayOff[] { new DayOff("B", fromA), new MultiDayOff("B", fromA, 3) }) {
            off.setDate(fromA);
            SimpleDate date = off.getDate();
            assertTrue(date.getDescription().startsWith("B"), date.getDescription());
            Iterator i = date.holidays();
            assertEquals("B", ((Holiday) i.next()).getName());
            assertFalse(i.hasNext());
            // the caller's date still names and lists the other day off
            assertEquals("A", fromA.getDescription());
            assertEquals("A", ((Holiday) fromA.holidays().next()).getName());
        }
    }
}
