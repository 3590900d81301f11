package ir.lanveto.amin_tools.pub.utils.date_utils.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ir.lanveto.amin_tools.pub.utils.date_utils.persiandatepicker.util.PersianCalendarUtils;

/**
 * A GregorianCalendar (default time zone, current time when made) that also reads and sets its day
 * in the Persian (Shamsi) calendar. The Persian month is 0-based, like Calendar.MONTH.
 */
public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return (int) (persianPacked() >> 16);
    }

    public int getPersianMonth() {
        return (int) ((persianPacked() >> 8) & 0xff);
    }

    public int getPersianDay() {
        return (int) (persianPacked() & 0xff);
    }

    /**
     * Moves the calendar to the start (00:00:00.000) of the given Persian day, month 0-based.
     */
    public void setPersianDate(int persianYear, int persianMonth, int persianDay) {
        int[] gregorian = CalendarTool.jdnToGregorian(
                PersianCalendarUtils.persianToJulian(persianYear, persianMonth, persianDay));
        set(gregorian[0], gregorian[1] - 1, gregorian[2], 0, 0, 0);
        set(Calendar.MILLISECOND, 0);
    }

    /** year << 16 | month0 << 8 | day, as PersianCalendarUtils.julianToPersian packs it. */
    private long persianPacked() {
        return PersianCalendarUtils.julianToPersian(CalendarTool.gregorianToJdn(
                get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH)));
    }
}
