package ir.lanveto.amin_tools.pub.persian_calendar.calendar;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A day of the Islamic (Hijri) calendar. Months are 1-based.
 * <p>
 * The base calendar is Umm al-Qura, and the arithmetic (tabular) calendar outside its range. On
 * top of it, the offset in days and the table of month lengths that the server sends
 * (UpdateManager stores both; Utils hands them over through setIslamicSettings) are applied: the
 * table lists the lengths of consecutive months from 1 Muharram of the current Islamic year.
 */
public class IslamicDate {

    private static final long JDN_OF_UNIX_EPOCH = 2440588L;
    private static final long ISLAMIC_EPOCH = 1948440L;

    private static int islamicOffset;
    private static int[] monthLengths;
    private static long monthsStartJdn;
    private static int monthsStartYear;

    private final int year;
    private final int month;
    private final int dayOfMonth;

    public IslamicDate(long jdn) {
        long day = jdn + islamicOffset;
        if (monthLengths != null && day >= monthsStartJdn) {
            long rest = day - monthsStartJdn;
            for (int i = 0; i < monthLengths.length; i++) {
                if (rest < monthLengths[i]) {
                    year = monthsStartYear + i / 12;
                    month = i % 12 + 1;
                    dayOfMonth = (int) rest + 1;
                    return;
                }
                rest -= monthLengths[i];
            }
        }
        int[] date = baseFromJdn(day);
        year = date[0];
        month = date[1];
        dayOfMonth = date[2];
    }

    /**
     * @param offset      days added before converting, so 1 shows the next Islamic day
     * @param months      lengths of consecutive months from 1 Muharram of the current year, or
     *                    null
     * @param todayJdn    today, which fixes the current year
     */
    public static void setIslamicSettings(int offset, int[] months, long todayJdn) {
        islamicOffset = offset;
        if (months == null || months.length == 0) {
            monthLengths = null;
            return;
        }
        long day = todayJdn + offset;
        int[] today = baseFromJdn(day);
        long start = day - (today[2] - 1);
        for (int m = today[1] - 1; m >= 1; m--)
            start -= baseMonthLength(today[0], m);
        monthsStartYear = today[0];
        monthsStartJdn = start;
        monthLengths = months;
    }

    private static int[] baseFromJdn(long jdn) {
        try {
            UmmalquraCalendar calendar = new UmmalquraCalendar(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
            // noon of that day, in UTC
            calendar.setTimeInMillis((jdn - JDN_OF_UNIX_EPOCH) * 86400000L + 43200000L);
            return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)};
        } catch (RuntimeException outOfRange) {
            int y = (int) Math.floor((30.0 * (jdn - ISLAMIC_EPOCH) + 10646) / 10631.0);
            int m = (int) Math.min(12, Math.ceil((jdn - (29 + tabularToJdn(y, 1, 1))) / 29.5) + 1);
            m = Math.max(1, m);
            int d = (int) (jdn - tabularToJdn(y, m, 1)) + 1;
            return new int[]{y, m, d};
        }
    }

    private static int baseMonthLength(int year, int month) {
        try {
            return UmmalquraCalendar.lengthOfMonth(year, month - 1);
        } catch (RuntimeException outOfRange) {
            long next = month == 12 ? tabularToJdn(year + 1, 1, 1) : tabularToJdn(year, month + 1, 1);
            return (int) (next - tabularToJdn(year, month, 1));
        }
    }

    /**
     * The arithmetic calendar: 11 leap years in 30, months of 30 and 29 days alternating.
     */
    private static long tabularToJdn(int year, int month, int day) {
        return day + (long) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354L
                + (long) Math.floor((3 + 11.0 * year) / 30) + ISLAMIC_EPOCH - 1;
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
