package ir.lanveto.amin_tools.pub.utils.date_utils.util;

import java.util.Date;

/**
 * The Shamsi date of a moment as text with Latin digits: "yyyy/MM/dd" for the whole date, and the
 * year, month (1-based) and day on their own, month and day two digits. Callers parse the parts
 * with Integer.parseInt.
 */
public class PersianDateUtils {

    public static String getCurrentShamsiDate() {
        return getShamsiDate(new Date());
    }

    public static String getShamsiDate(Date date) {
        return getShamsiDateYear(date) + "/" + getShamsiDateMonth(date) + "/" + getShamsiDateDay(date);
    }

    public static String getShamsiDateYear(Date date) {
        return String.valueOf(calendarOf(date).getPersianYear());
    }

    public static String getShamsiDateMonth(Date date) {
        return twoDigits(calendarOf(date).getPersianMonth() + 1);
    }

    public static String getShamsiDateDay(Date date) {
        return twoDigits(calendarOf(date).getPersianDay());
    }

    private static PersianCalendar calendarOf(Date date) {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setTime(date);
        return persianCalendar;
    }

    private static String twoDigits(int value) {
        return (value < 10 ? "0" : "") + value;
    }
}
