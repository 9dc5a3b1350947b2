/*
 * Tests BusinessCalendarImpl together with Weekend and the holiday types. The tests cover which
 * dates count as weekend, holiday, business or non-business, how an adjustable holiday on a
 * weekend moves under each adjusting mode, and how the date iterators walk a month or a year. The
 * helpers d and all come from HolidayRulesTest: d builds a SimpleDate and all drains an iterator
 * into a list. Further tests cover the holiday list keyed by name, which hands out copies, and the
 * serialization of a whole calendar.
 */
package com.cisco.holiday;

import static com.cisco.holiday.HolidayRulesTest.all;
import static com.cisco.holiday.HolidayRulesTest.d;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Business calendars (BusinessCalendarImpl, Weekend, adjusting, date iterators).
 */
class BusinessCalendarTest
{
    /**
     * The trailing true makes the holiday adjustable, so the calendar moves it off a weekend.
     * US.INDEPENDANCE_DAY, used further down, is the contrast.
     */
    static final Holiday JULY_4 = new DayOfMonthHoliday("Independence Day", 4, Calendar.JULY, true);

    @Test
    void businessAndWeekdayDatesSkipTheWeekendAndAnAdjustedHoliday()
    {
        // 4 July 2021 is a Sunday: the nearest weekday, Monday the 5th, is the holiday
        BusinessCalendarImpl cal = new BusinessCalendarImpl("Office", new Holiday[] { JULY_4, US.THANKSGIVING_DAY });

        assertTrue(cal.isHoliday(d(2021, 7, 5)));
        // The 4th itself is no longer a holiday once the date has moved.
        assertFalse(cal.isHoliday(d(2021, 7, 4)));
        assertFalse(cal.isBusiness(d(2021, 7, 5)));
        // isBusiness also accepts the plain date from getDate and gives the same answer.
        assertFalse(cal.isBusiness(d(2021, 7, 5).getDate()));
        assertTrue(cal.isWeekend(d(2021, 7, 3).getDate()));
        assertTrue(cal.isBusiness(d(2021, 7, 6)));
        // Starting from Friday the 2nd, the search skips the weekend and the holiday Monday and
        // lands on Tuesday the 6th.
        assertEquals(d(2021, 7, 6), cal.nextBusinessDate(d(2021, 7, 2)));

        List<SimpleDate> business = all(cal.businessDates(Calendar.JULY, 2021));
        // July 2021 has 22 weekdays, which is 31 days less 9 weekend days, and taking out the
        // holiday Monday leaves 21.
        assertEquals(21, business.size());
        assertEquals(Arrays.asList(d(2021, 7, 1), d(2021, 7, 2), d(2021, 7, 6)), business.subList(0, 3));
        List<SimpleDate> weekdays = all(cal.weekdayDates(Calendar.JULY, 2021));
        assertEquals(22, weekdays.size());
        assertEquals(Arrays.asList(d(2021, 7, 1), d(2021, 7, 2), d(2021, 7, 5)), weekdays.subList(0, 3));
        List<SimpleDate> off = all(cal.nonBusinessDates(Calendar.JULY, 2021));
        // Non-business dates merge weekend days and holidays in date order, and the holiday keeps
        // its name as its description.
        assertEquals(Arrays.asList(d(2021, 7, 3), d(2021, 7, 4), d(2021, 7, 5), d(2021, 7, 10)), off.subList(0, 4));
        assertEquals("Independence Day", off.get(2).getDescription());
        assertEquals(9, all(cal.weekendDates(Calendar.JULY, 2021)).size());
        // The 261 weekdays of 2021, less two weekday holidays, leave 259.
        assertEquals(259, all(cal.businessDates(2021)).size());
    }

    /**
     * Builds a calendar with one holiday and the given mode, then returns the first holiday date
     * after 30 June of that year.
     */
    static SimpleDate observed(int mode, Holiday h, int year)
    {
        BusinessCalendarImpl cal = new BusinessCalendarImpl("c", new Holiday[] { h });
        cal.setAdjustingMode(mode);
        return cal.nextHolidayDate(d(year, 6, 30));
    }

    @Test
    void adjustingModesMoveAnAdjustableHolidayOffTheWeekend()
    {
        // 2020: Saturday, 2021: Sunday
        assertEquals(d(2020, 7, 4), observed(SimpleDate.NONE, JULY_4, 2020));
        // PRECEDING moves a holiday that falls on Saturday or Sunday back to the Friday.
        assertEquals(d(2020, 7, 3), observed(SimpleDate.PRECEDING, JULY_4, 2020));
        assertEquals(d(2021, 7, 2), observed(SimpleDate.PRECEDING, JULY_4, 2021));
        // NEAREST moves a Saturday holiday to the Friday and a Sunday holiday to the Monday.
        assertEquals(d(2020, 7, 3), observed(SimpleDate.NEAREST, JULY_4, 2020));
        assertEquals(d(2021, 7, 5), observed(SimpleDate.NEAREST, JULY_4, 2021));
        // FOLLOWING moves a weekend holiday to the Monday, and a holiday already on a weekday
        // stays where it is.
        assertEquals(d(2020, 7, 6), observed(SimpleDate.FOLLOWING, JULY_4, 2020));
        assertEquals(d(2022, 7, 4), observed(SimpleDate.FOLLOWING, JULY_4, 2022));
        // not adjustable: stays on the weekend
        assertEquals(d(2020, 7, 4), observed(SimpleDate.NEAREST, US.INDEPENDANCE_DAY, 2020));
        // 999 is not one of the mode constants, so setting it is refused.
        assertThrows(IllegalArgumentException.class, () -> new BusinessCalendarImpl().setAdjustingMode(999));

        // 1 January 2022 is a Saturday: moved back into 2021
        BusinessCalendarImpl cal = new BusinessCalendarImpl("c",
            new Holiday[] { new DayOfMonthHoliday("New Year", 1, Calendar.JANUARY, true) });
        // The adjusted date can fall in the previous year, and holidayDates for that December
        // includes it.
        assertTrue(cal.isHoliday(d(2021, 12, 31)));
        assertEquals(Arrays.asList(d(2021, 12, 31)), all(cal.holidayDates(Calendar.DECEMBER, 2021)));

        // without adjusting, a holiday on a weekend day is merged into that non-business day
        cal = new BusinessCalendarImpl("c", new Holiday[] { JULY_4 });
        cal.setAdjustingMode(SimpleDate.NONE);
        // The Saturday carries both reasons in one description, with "Weekend" first.
        assertEquals("Weekend, Independence Day", cal.nextNonBusinessDate(d(2020, 7, 3)).getDescription());
    }

    @Test
    void weekendsDecideWeekendAndWeekdayDates()
    {
        Weekend w = Weekend.DEFAULT;
        // With the default Saturday-Sunday weekend, Monday is the next weekday from both Saturday
        // and Friday, so the search starts after the given date.
        assertEquals(d(2021, 7, 5), w.nextWeekdayDate(d(2021, 7, 3)));
        assertEquals(d(2021, 7, 5), w.nextWeekdayDate(d(2021, 7, 2)));
        // The next weekend date after Monday is Saturday the 10th.
        assertEquals(d(2021, 7, 10), w.nextWeekendDate(d(2021, 7, 5)));
        // 1 August 2021 is a Sunday
        assertEquals(d(2021, 8, 2), all(new BusinessCalendarImpl().weekdayDates(Calendar.AUGUST, 2021)).get(0));

        Weekend fs = new Weekend(Calendar.FRIDAY, Calendar.SATURDAY);
        // With a Friday-Saturday weekend, Sunday is a weekday.
        assertEquals(d(2021, 7, 4), fs.nextWeekdayDate(d(2021, 7, 1)));
        assertEquals(d(2021, 7, 9), fs.nextWeekendDate(d(2021, 7, 4)));
        assertTrue(new BusinessCalendarImpl(fs).isBusiness(d(2021, 7, 4)));
        // An empty weekend has no weekend date to find, so the answer is null.
        assertNull(Weekend.empty.nextWeekendDate(d(2021, 7, 4)));
        // Day numbers follow Calendar.SUNDAY through Calendar.SATURDAY, 1 to 7, so 0 is refused.
        assertThrows(IllegalArgumentException.class, () -> new Weekend(new int[] { 0 }));

        // a weekend of all seven days leaves no weekday and no business day
        Weekend all = new Weekend(new int[] { 1, 2, 3, 4, 5, 6, 7 });
        // The timeout checks that the search ends with null instead of stepping through days
        // forever.
        assertTimeoutPreemptively(Duration.ofSeconds(2), () -> assertNull(all.nextWeekdayDate(d(2021, 7, 1))));
        assertTimeoutPreemptively(Duration.ofSeconds(2),
            () -> assertNull(new BusinessCalendarImpl(all).nextBusinessDate(d(2021, 7, 1))));
        // the same day twice is a one-day weekend
        assertEquals(new Weekend(new int[] { Calendar.SUNDAY }), new Weekend(Calendar.SUNDAY, Calendar.SUNDAY));
    }

    @Test
    void businessDatesEndWhenNoNonBusinessDayIsLeft()
    {
        // With an empty weekend, every day is a business day except the single DayOff.
        BusinessCalendarImpl cal = new BusinessCalendarImpl("c", Weekend.empty,
            new Holiday[] { new DayOff("Off", d(2024, 6, 10)) });
        // From Sunday the 9th, the next business day skips the 10th and lands on the 11th.
        assertEquals(d(2024, 6, 11), cal.nextBusinessDate(d(2024, 6, 9)));
        // After the last day off, the search still moves forward one day at a time.
        assertEquals(d(2024, 6, 21), cal.nextBusinessDate(d(2024, 6, 20)));
        List<SimpleDate> june = all(cal.businessDates(Calendar.JUNE, 2024));
        // June has 30 days, the day off leaves 29, and the last of them is the 30th.
        assertEquals(29, june.size());
        assertFalse(june.contains(d(2024, 6, 10)));
        assertEquals(d(2024, 6, 30), june.get(28));
        // The whole year contains only that one non-business date.
        assertEquals(Arrays.asList(d(2024, 6, 10)), all(cal.nonBusinessDates(2024)));
    }

    @Test
    void holidaysAreKeptByNameAndHandedOutAsCopies()
    {
        BusinessCalendarImpl cal = new BusinessCalendarImpl("c", new Holiday[] { JULY_4, US.LABOR_DAY });
        Iterator i = cal.holidays();
        // The iterator returns holidays in insertion order as copies, each equal to the original
        // but a different object.
        Holiday first = (Holiday) i.next();
        assertEquals(JULY_4, first);
        assertNotSame(JULY_4, first);
        assertEquals(US.LABOR_DAY, i.next());
        assertFalse(i.hasNext());

        // add refuses a holiday whose name is already present and returns false, while set
        // replaces the holiday of that name in place.
        assertFalse(cal.add(new DayOfMonthHoliday("Independence Day", 5, Calendar.JULY)));
        cal.set(new DayOfMonthHoliday("Independence Day", 5, Calendar.JULY));
        assertEquals(0, cal.indexOf("Independence Day"));
        // The replacement's date, the 5th, now counts as a holiday.
        assertTrue(cal.isHoliday(d(2023, 7, 5)));
        // promote moves the holiday at index 1 to the front.
        cal.promote(1);
        assertEquals("Labor Day", cal.toArray()[0].getName());
        assertEquals("Labor Day", cal.remove("Labor Day").getName());
        assertEquals(1, cal.size());

        // The clone has its own holiday list, so clearing the clone leaves the original with its
        // single holiday.
        BusinessCalendarImpl copy = (BusinessCalendarImpl) cal.clone();
        copy.clear();
        assertEquals(1, cal.size());
    }

    @Test
    void calendarsSurviveSerialization() throws Exception
    {
        // The calendar holds three holiday types plus a non-default mode, so serialization must
        // keep every part.
        BusinessCalendarImpl cal = new BusinessCalendarImpl("c", new Holiday[] { JULY_4, Christianity.CORPUS_CHRISTI,
            new MultiDayOff("Leave", d(2024, 6, 10), 3) });
        cal.setAdjustingMode(SimpleDate.FOLLOWING);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(cal);
        }
        BusinessCalendarImpl back = (BusinessCalendarImpl) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("c", back.getName());
        assertEquals(SimpleDate.FOLLOWING, back.getAdjustingMode());
        assertEquals(Weekend.DEFAULT, back.getWeekend());
        assertEquals(Arrays.asList(cal.toArray()), Arrays.asList(back.toArray()));
        // The computed non-business dates match as well, so the holiday rules and the multi-day
        // leave are restored along with the names.
        assertEquals(all(cal.nonBusinessDates(2024)), all(back.nonBusinessDates(2024)));
    }
}
