/*
 * Pure arithmetic that converts Persian dates to Julian day numbers and back, and tests Persian
 * leap years, using 0-based months.
 */
package ir.lanveto.amin_tools.pub.utils.date_utils.persiandatepicker.util;

public class PersianCalendarUtils {
    /**
     * Months 0 to 5 contribute 31 days each, and later months 30 days plus 6. For example, month 6
     * gives 30 * 6 + 6 = 186 = 6 * 31.
     */
    public static long persianToJulian(long persianYear, int persianMonth, int persianDay) {
        final long epbase = persianYear - 474;
        final long epyear = 474 + PersianCalendarUtils.ceil(epbase, 2820);

        return persianDay + (persianMonth < 7 ? (31 * persianMonth) : ((30 * persianMonth) + 6)) +
                (long) Math.floor(((epyear * 682) - 110) / 2816d) +
                (epyear - 1) * 365 +
                (long) Math.floor(epbase / 2820d) * 1029983 +
                (PERSIAN_EPOCH - 1);
    }

    public static boolean isPersianLeapYear(int year) {
        long epBase = year - 474;
        long epYear = 474 + PersianCalendarUtils.ceil(epBase, 2820d);

        return (((epYear + 38) * 682) % 2816) < 682;
    }

    /**
     * Despite its name, this returns the floored remainder, which is non-negative for positive y;
     * for example ceil(-1, 2820) = -1 + 2820 = 2819.
     */
    public static long ceil(double x, double y) {
        return (long) (x - y * Math.floor(x / y));
    }

    public static long julianToPersian(long julianDayNumber) {
        final long j = julianDayNumber;

        final long depoch = j - persianToJulian(475, 0, 1);
        final long cycle = PersianCalendarUtils.ceil(depoch, 1029983d);
        final long cyear = (cycle == 1029982) ? 2820 : (long) Math.floor(((2816 * (double) cycle) + 1031337d) / 1028522d);
        final long year = 474 + cyear + (2820 * (long) Math.floor(depoch / 1029983d));
        final double ydf = (double) (j - persianToJulian(year, 0, 1)) + 1;
        long month = (int) Math.ceil((ydf <= 186) ? (ydf / 31) : ((ydf - 6) / 30)) - 1;
        long day = (int) (j - (persianToJulian(year, (int) month, 1) - 1));

        // Packs the result as year in the high bits, month in bits 8 to 15 and day in the low
        // byte.
        return (year << 16) | (month << 8) | day;
    }

    private static final long PERSIAN_EPOCH = 1948321;

}
