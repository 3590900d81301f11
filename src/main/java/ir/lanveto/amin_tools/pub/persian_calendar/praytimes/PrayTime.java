package ir.lanveto.amin_tools.pub.persian_calendar.praytimes;

/**
 * The times of a day that PrayTimesCalculator gives, in the order of the day.
 */
public enum PrayTime {
    IMSAK, FAJR, SUNRISE, DHUHR, ASR, SUNSET, MAGHRIB, ISHA, MIDNIGHT
}
