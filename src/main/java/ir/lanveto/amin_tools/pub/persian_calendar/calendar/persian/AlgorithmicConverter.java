/*
 * Converts between Persian (Shamsi) dates and Julian day numbers using an arithmetic rule based on
 * a 2820-year cycle. toJdn sums the day offsets of the day, month, year within the cycle and whole
 * cycles. fromJdn inverts it by locating the cycle and year, then calls toJdn to measure the month
 * and day.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.calendar.persian;

public class AlgorithmicConverter {

    private static long floor(double d) {
        return (long) Math.floor(d);
    }

    /**
     * @param year  شمسی سال
     * @param month شمسی ماه
     * @param day   شمسی روز
     * @return Julian day number of the given Persian date
     */
    @SuppressWarnings("WeakerAccess")
    public static long toJdn(int year, int month, int day) {
        // Years are counted relative to 474; non-positive years use 473 so that there is no year
        // zero, matching fromJdn's skip of year 0.
        long ep_base = year >= 0 ? year - 474 : year - 473;
        long ep_year = 474 + (ep_base % 2820);

        // The first six months have 31 days and the rest 30, so month 8 starts 7*30+6 = 216 =
        // 6*31+30 days in; each full cycle of 2820 years adds 1029983 days.
        return day +
                (month <= 7 ? ((month - 1) * 31)
                        : (((month - 1) * 30) + 6)) +
                ((ep_year * 682) - 110) / 2816 +
                (ep_year - 1) * 365 +
                ep_base / 2820 * 1029983 +
                (1948321 - 1);
    }

    /**
     * @param julianDay Julian day number
     * @return Persian year, month and day
     */
    @SuppressWarnings("WeakerAccess")
    public static int[] fromJdn(long julianDay) {
        long ep_base = julianDay - toJdn(475, 1, 1);
        long temp1 = ep_base / 1029983;
        long temp2 = ep_base % 1029983;
        long ep_year;

        // Remainder 1029982 is the last day of a cycle, which the general formula would not place
        // in year 2820.
        if (temp2 == 1029982) {
            ep_year = 2820;
        } else {
            long temp3 = temp2 / 366;
            long temp4 = temp2 % 366;
            ep_year = floor(((2134 * temp3) + (2816 * temp4) + 2815) / 1028522.0) + temp3 + 1;
        }

        int year = (int) (ep_year + (2820 * temp1) + 474);
        if (year <= 0)
            year = year - 1;

        long temp5 = julianDay - toJdn(year, 1, 1) + 1;

        // The day of year gives the month: day 186 gives ceil(186/31) = 6, and day 187 gives
        // ceil(181/30) = 7.
        int month = (int) (temp5 <= 186 ? Math.ceil(temp5 / 31.0) : Math.ceil((temp5 - 6) / 30.0));

        int day = (int) (julianDay - toJdn(year, month, 1)) + 1;

        return new int[]{year, month, day};
    }
}
