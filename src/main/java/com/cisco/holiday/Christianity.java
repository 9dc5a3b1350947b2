/*
 * Declares named Christian holidays as shared constants. Fixed dates use a day and a zero-based
 * month. Movable feasts are chained off Easter, Epiphany, Pentecost, Ascension Day or Trinity
 * Sunday. Advent, the nine days and Christmas reuse the instances held in Christmas, so both
 * interfaces share those objects. Each base holiday is declared above the holidays built from it,
 * because interface fields initialize in textual order.
 */
package com.cisco.holiday;

/**
 * Holiday factory for the more typical Christian holidays.
 */
public interface Christianity {
    /**
     * Months count from 0, so day 25 with month 2 is March 25.
     */
    AnnualHoliday ANNUNCIATION = new DayOfMonthHoliday("Annunciation", 25, 2);
    AnnualHoliday ASSUMPTION = new DayOfMonthHoliday("Assumption", 15, 7);
    AnnualHoliday ADVENT_SUNDAY = Christmas.ADVENT_SUNDAY;
    /**
     * Month 11 is December, so this falls on December 8.
     */
    AnnualHoliday IMMACULATE_CONCEPTION = new DayOfMonthHoliday("Immaculate Conception", 8, 11);
    AnnualHoliday NINE_DAYS_BEFORE_CHRISTMAS = Christmas.NINE_DAYS_BEFORE_CHRISTMAS;
    AnnualHoliday CHRISTMAS = Christmas.CHRISTMAS;
    AnnualHoliday CHILDERMAS = new DayOfMonthHoliday("Childermas", 28, 11);
    /**
     * Month 0 is January, so this is January 1.
     */
    AnnualHoliday FEAST_OF_THE_CIRCUMCISION = new DayOfMonthHoliday("Feast of the Circumcision", 1, 0);
    AnnualHoliday EPIPHANY = new DayOfMonthHoliday("Epiphany", 6, 0);
    AnnualHoliday TRANSFIGURATION = new DayOfMonthHoliday("Transfiguration", 6, 7);
    AnnualHoliday LUTHERANS_TRANSFIGURATION =
	new RelativeDayOfWeekHoliday("Lutherans Transfiguration", 6, 1, EPIPHANY);
    /**
     * EasterSunday throws an IllegalArgumentException for any year before 1970 or after 9999.
     */
    AnnualHoliday EASTER = new EasterSunday("Easter");
    AnnualHoliday ASH_WEDNESDAY = new RelativeDaysHoliday("Ash Wednesday", -46, EASTER);
    AnnualHoliday LENT = new MultiDayHoliday("Lent", ASH_WEDNESDAY, 46);
    AnnualHoliday QUADRAGESIMA = new RelativeDayOfWeekHoliday("Quadragesima", -6, 1, EASTER);
    AnnualHoliday ORTHODOXY_SUNDAY = new RelativeDayOfWeekHoliday("Orthodoxy Sunday", -6, 1, EASTER);
    AnnualHoliday LAETARE_SUNDAY = new RelativeDayOfWeekHoliday("Laetare Sunday", -3, 1, EASTER);
    AnnualHoliday PASSION_SUNDAY = new RelativeDayOfWeekHoliday("Passion Sunday", -2, 1, EASTER);
    AnnualHoliday PALM_SUNDAY = new RelativeDayOfWeekHoliday("Palm Sunday", -1, 1, EASTER);
    AnnualHoliday MAUNDY_THURSDAY = new RelativeDayOfWeekHoliday("Maundy Thursday", 1001, 5, EASTER);
    AnnualHoliday GOOD_FRIDAY = new RelativeDayOfWeekHoliday("Good Friday", 1001, 6, EASTER);
    AnnualHoliday HOLY_FRIDAY = new RelativeDayOfWeekHoliday("Holy Friday", 1001, 6, EASTER);
    AnnualHoliday HOLY_SATURDAY = new RelativeDaysHoliday("Holy Saturday", -1, EASTER);
    AnnualHoliday PENTECOST = new RelativeDayOfWeekHoliday("Pentecost", 7, 1, EASTER);
    AnnualHoliday ASCENSION_DAY = new RelativeDaysHoliday("Ascension Day", -10, PENTECOST);
    AnnualHoliday ROGATION_SUNDAY = new RelativeDayOfWeekHoliday("Rogation Sunday", 1001, 1, ASCENSION_DAY);
    AnnualHoliday TRINITY_SUNDAY = new RelativeDayOfWeekHoliday("Trinity Sunday", 1, 1, PENTECOST);
    AnnualHoliday CORPUS_CHRISTI = new RelativeDayOfWeekHoliday("Corpus Christi", 1003, 5, TRINITY_SUNDAY);
}
