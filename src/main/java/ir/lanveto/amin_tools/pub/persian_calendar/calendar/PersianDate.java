/*
 * Stores a Persian day and hands both conversions, to and from the Julian day number, to
 * AlgorithmicConverter.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.calendar;

import ir.lanveto.amin_tools.pub.persian_calendar.calendar.persian.AlgorithmicConverter;

/**
 * A day of the Persian (Shamsi) calendar. Months are 1-based. The arithmetic is that of
 * AlgorithmicConverter.
 */
public class PersianDate {

    private final int year;
    private final int month;
    private final int dayOfMonth;

    /**
     * No range check is made, so toJdn later gets whatever values are passed here.
     */
    public PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public PersianDate(long jdn) {
        // fromJdn returns the year, month and day in that order, at indices 0, 1 and 2.
        int[] date = AlgorithmicConverter.fromJdn(jdn);
        this.year = date[0];
        this.month = date[1];
        this.dayOfMonth = date[2];
    }

    public long toJdn() {
        return AlgorithmicConverter.toJdn(year, month, dayOfMonth);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
