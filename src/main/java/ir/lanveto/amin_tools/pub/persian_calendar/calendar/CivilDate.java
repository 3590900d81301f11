/*
 * Stores a Gregorian day and converts it to and from a Julian day number. Both directions use only
 * integer division, so a round trip through the day number returns the same date.
 */
package ir.lanveto.amin_tools.pub.persian_calendar.calendar;

/**
 * A day of the Gregorian calendar. Months are 1-based.
 */
public class CivilDate {

    private final int year;
    private final int month;
    private final int dayOfMonth;

    public CivilDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * This is the inverse of toJdn; for example, 2451545 gives 2000-01-01.
     */
    public CivilDate(long jdn) {
        // Fliegel and Van Flandern's integer conversion from the Julian day number.
        long l = jdn + 68569;
        long n = (4 * l) / 146097;
        l = l - (146097 * n + 3) / 4;
        long i = (4000 * (l + 1)) / 1461001;
        l = l - (1461 * i) / 4 + 31;
        long j = (80 * l) / 2447;
        this.dayOfMonth = (int) (l - (2447 * j) / 80);
        l = j / 11;
        this.month = (int) (j + 2 - 12 * l);
        this.year = (int) (100 * (n - 49) + i + l);
    }

    /**
     * a is -1 for January and February and 0 otherwise, so those two months are counted as months
     * 13 and 14 of the year before. For example, 2000-01-01 gives 2483334 + 336 - 51 + 1 - 32075 =
     * 2451545.
     */
    public long toJdn() {
        long a = (month - 14) / 12;
        return (1461L * (year + 4800 + a)) / 4
                + (367L * (month - 2 - 12 * a)) / 12
                - (3L * ((year + 4900 + a) / 100)) / 4
                + dayOfMonth - 32075;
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
