/*
 * Tests calendars known only by name, which resolve to a real calendar through the installed
 * HolidayManager and then answer every query through it. Each test installs a Mockito manager
 * before it runs and clears Holiday's static manager field afterwards, since setManager refuses a
 * second install. Resolution can pass through an ApplicationContext that carries the calendar's
 * locale only while the manager resolves it, and a name may resolve to another named calendar,
 * which is then resolved in turn. Unknown names fall back to a calendar with no holidays and no
 * weekend, and calendars with the same class, name and locale compare equal.
 */
package com.cisco.holiday;

import static com.cisco.holiday.HolidayRulesTest.all;
import static com.cisco.holiday.HolidayRulesTest.d;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.app.ApplicationContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

/**
 * Named calendars resolved through the host HolidayManager (a fake here).
 */
class NameBusinessCalendarTest
{
    /**
     * Each test gets a fresh mock and a fresh office calendar holding JULY_4 and Thanksgiving.
     */
    final HolidayManager manager = mock(HolidayManager.class);
    final BusinessCalendarImpl office = new BusinessCalendarImpl("Office",
        new Holiday[] { BusinessCalendarTest.JULY_4, US.THANKSGIVING_DAY });

    @BeforeEach
    void install()
    {
        // Every test starts with this manager set; installing again without clearing would throw
        // SecurityException, as asserted below.
        HolidayManager.setManager(manager);
    }

    @AfterEach
    void uninstall() throws Exception
    {
        // Holiday keeps the manager in a set-once slot with no clearing twin
        Field f = Holiday.class.getDeclaredField("manager");
        // setAccessible lets the private static slot be nulled so that the next install succeeds.
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    void systemCalendarResolvesThroughTheManager() throws Exception
    {
        SystemBusinessCalendar us = new SystemBusinessCalendar("US", Locale.US);
        // The stub accepts any named calendar paired with Locale.US, so us resolves to office.
        when(manager.resolve(any(NameBusinessCalendar.class), eq(Locale.US))).thenReturn(office);

        assertSame(office, us.resolve());
        // Answers come from office: Monday 5 July 2021 is its holiday, and Thanksgiving on 25
        // November is not a business day.
        assertTrue(us.isHoliday(d(2021, 7, 5)));
        assertFalse(us.isBusiness(d(2021, 11, 25)));
        // From Friday 2 July, Saturday, Sunday and the Monday holiday are skipped, giving Tuesday
        // the 6th; July 2021 has 22 weekdays, and leaving out the 5th gives 21.
        assertEquals(d(2021, 7, 6), us.nextBusinessDate(d(2021, 7, 2)));
        assertEquals(21, all(us.businessDates(Calendar.JULY, 2021)).size());
        // a holiday adjusted through the named calendar
        assertTrue(BusinessCalendarTest.JULY_4.isHoliday(d(2021, 7, 5), us));
        // The adjusting mode is office's, NEAREST, not a value held by the name.
        assertEquals(SimpleDate.NEAREST, us.getAdjustingMode());
        assertThrows(SecurityException.class, () -> HolidayManager.setManager(manager));
    }

    @Test
    void contextCarriesTheLocaleOverrideAndNestedNamesResolveInTurn() throws Exception
    {
        // The calls must run in this order: the locale override is pushed before the manager
        // resolves company and popped before base, itself a named calendar, is resolved to office.
        ApplicationContext ctx = mock(ApplicationContext.class);
        UserBusinessCalendar company = new UserBusinessCalendar("Company", Locale.FRANCE);
        SystemBusinessCalendar base = new SystemBusinessCalendar("Base");
        company.setContext(ctx);
        when(manager.resolve(company, ctx)).thenReturn(base);
        when(manager.resolve(base, ctx)).thenReturn(office);

        assertSame(office, company.resolve());
        InOrder order = inOrder(ctx, manager);
        order.verify(ctx).addOverride(Locale.FRANCE);
        order.verify(manager).resolve(company, ctx);
        order.verify(ctx).removeOverride();
        order.verify(manager).resolve(base, ctx);

        // When the manager throws, the override is still removed before the exception reaches the
        // caller.
        when(manager.resolve(company, ctx)).thenThrow(new BusinessCalendarNotFoundException("Company"));
        assertThrows(BusinessCalendarNotFoundException.class, company::resolve);
        order.verify(ctx).addOverride(Locale.FRANCE);
        order.verify(ctx).removeOverride();
    }

    @Test
    void unresolvableCalendarsFallBackToPlainDays() throws Exception
    {
        UserBusinessCalendar lost = new UserBusinessCalendar("Lost");
        // With no context set, the manager is asked with a null locale; here it answers that the
        // calendar is not found.
        when(manager.resolve(lost, (Locale) null)).thenThrow(new BusinessCalendarNotFoundException("Lost"));

        // An unfound calendar acts as plain days: no holidays and no weekend, so Saturday 3 July
        // is a business day and the next one is the 4th, with no adjusting and an empty holiday
        // list.
        assertFalse(lost.isHoliday(d(2021, 7, 5)));
        assertFalse(lost.isWeekend(d(2021, 7, 3)));
        assertTrue(lost.isBusiness(d(2021, 7, 3)));
        assertNull(lost.nextHolidayDate(d(2021, 7, 3)));
        assertEquals(d(2021, 7, 4), lost.nextBusinessDate(d(2021, 7, 3)));
        assertEquals(SimpleDate.NONE, lost.getAdjustingMode());
        assertSame(Weekend.empty, lost.getWeekend());
        assertArrayEquals(new Holiday[0], lost.toArray());
        assertFalse(lost.holidays().hasNext());

        uninstall();
        // With no manager installed, resolve throws IllegalStateException instead of falling back.
        assertThrows(IllegalStateException.class, lost::resolve);
    }

    @Test
    void calendarsOfTheSameNameAndLocaleAreEqual() throws Exception
    {
        // Equality needs the same class, name and locale; a UserBusinessCalendar with the same
        // name and locale differs from a SystemBusinessCalendar.
        SystemBusinessCalendar us = new SystemBusinessCalendar("US", Locale.US);
        assertEquals(new SystemBusinessCalendar("US", Locale.US), us);
        assertEquals(new SystemBusinessCalendar("US", Locale.US).hashCode(), us.hashCode());
        assertNotEquals(new SystemBusinessCalendar("US", Locale.CANADA), us);
        assertNotEquals(new SystemBusinessCalendar("UK", Locale.US), us);
        assertNotEquals(new UserBusinessCalendar("US", Locale.US), us);

        // A calendar holding a context still makes the round trip through Java serialization and
        // compares equal afterwards.
        us.setContext(mock(ApplicationContext.class));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(us);
        }
        SystemBusinessCalendar back = (SystemBusinessCalendar) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(us, back);
    }
}
