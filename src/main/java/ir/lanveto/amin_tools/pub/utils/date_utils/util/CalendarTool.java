package ir.lanveto.amin_tools.pub.utils.date_utils.util;

import ir.lanveto.amin_tools.pub.utils.date_utils.persiandatepicker.util.PersianCalendarUtils;

/**
 * Converts an Iranian (Shamsi) date to the Gregorian one through the Julian day number, with the
 * Persian arithmetic of PersianCalendarUtils. Months are 1-based on both sides.
 */
public class CalendarTool {

    private int gregorianYear;
    private int gregorianMonth;
    private int gregorianDay;

    public CalendarTool() {
    }

    public void setIranianDate(int year, int month, int day) {
        int[] gregorian = jdnToGregorian(PersianCalendarUtils.persianToJulian(year, month - 1, day));
        gregorianYear = gregorian[0];
        gregorianMonth = gregorian[1];
        gregorianDay = gregorian[2];
    }

    public int getGregorianYear() {
        return gregorianYear;
    }

    public int getGregorianMonth() {
        return gregorianMonth;
    }

    public int getGregorianDay() {
        return gregorianDay;
    }

    /**
     * Julian day number of a proleptic Gregorian date, month 1-based. 1970-01-01 gives 2440588.
     */
    static long gregorianToJdn(int year, int month, int day) {
        long a = (14 - month) / 12;
        long y = year + 4800 - a;
        long m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * Gregorian {year, month (1-based), day} of a Julian day number.
     */
    static int[] jdnToGregorian(long jdn) {
        long a = jdn + 32044;
        long b = (4 * a + 3) / 146097;
        long c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        int day = (int) (e - (153 * m + 2) / 5 + 1);
        int month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (100 * b + d - 4800 + m / 10);
        return new int[]{year, month, day};
    }
}
