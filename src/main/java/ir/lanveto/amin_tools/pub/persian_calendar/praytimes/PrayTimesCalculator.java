package ir.lanveto.amin_tools.pub.persian_calendar.praytimes;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Prayer times from the sun's position. Fajr, Isha and (for some methods) Maghrib are the moments
 * the sun is the method's angle below the horizon; sunrise and sunset are at 0.833 degrees at any
 * altitude, as the published tables give them; Asr is when a shadow is its length at noon plus
 * the object's length. At high latitudes, Fajr and the evening times keep within the middle of
 * the night. Midnight is half-way from sunset to sunrise, or to Fajr for the Shia methods.
 */
public class PrayTimesCalculator {

    /**
     * Angles in degrees below the horizon, or minutes after sunset (Maghrib) or Maghrib (Isha).
     */
    public enum CalculationMethod {
        MWL(18, 17, false, 0, false, false),
        ISNA(15, 15, false, 0, false, false),
        Egypt(19.5, 17.5, false, 0, false, false),
        Makkah(18.5, 90, true, 0, false, false),
        Karachi(18, 18, false, 0, false, false),
        Tehran(17.7, 14, false, 4.5, true, true),
        Jafari(16, 14, false, 4, true, true);

        private final double fajrAngle;
        private final double isha;
        private final boolean ishaInMinutes;
        private final double maghrib;
        private final boolean maghribIsAngle;
        private final boolean midnightToFajr;

        CalculationMethod(double fajrAngle, double isha, boolean ishaInMinutes, double maghrib,
                          boolean maghribIsAngle, boolean midnightToFajr) {
            this.fajrAngle = fajrAngle;
            this.isha = isha;
            this.ishaInMinutes = ishaInMinutes;
            this.maghrib = maghrib;
            this.maghribIsAngle = maghribIsAngle;
            this.midnightToFajr = midnightToFajr;
        }
    }

    private static final double IMSAK_MINUTES = 10;

    private final CalculationMethod method;
    private double latitude;
    private double julianDate;

    public PrayTimesCalculator(CalculationMethod method) {
        this.method = method;
    }

    /**
     * Times of the local day that date falls on, in the device's time zone for that day.
     */
    public Map<PrayTime, Clock> calculate(Date date, Coordinate coordinate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        double timeZone = TimeZone.getDefault().getOffset(date.getTime()) / 3600000.0;

        latitude = coordinate.getLatitude();
        double longitude = coordinate.getLongitude();
        // Julian date of that day's 0h UT, moved to the place's local mean midnight.
        julianDate = julianDay(year, month, day) - 0.5 - longitude / (15 * 24);

        double riseSetAngle = 0.833;

        // First guesses in hours, refined once with the sun's position at those moments.
        double fajr = sunAngleTime(method.fajrAngle, 5 / 24.0, true);
        double sunrise = sunAngleTime(riseSetAngle, 6 / 24.0, true);
        double dhuhr = midDay(12 / 24.0);
        double asr = asrTime(1, 13 / 24.0);
        double sunset = sunAngleTime(riseSetAngle, 18 / 24.0, false);
        double maghrib = method.maghribIsAngle ? sunAngleTime(method.maghrib, 18 / 24.0, false) : Double.NaN;
        double isha = method.ishaInMinutes ? Double.NaN : sunAngleTime(method.isha, 18 / 24.0, false);

        // From local solar time to the clock of the time zone.
        double shift = timeZone - longitude / 15;
        fajr += shift;
        sunrise += shift;
        dhuhr += shift;
        asr += shift;
        sunset += shift;
        maghrib += shift;
        isha += shift;

        double night = timeDiff(sunset, sunrise);
        fajr = adjustHighLatitude(fajr, sunrise, night, true);
        if (method.maghribIsAngle)
            maghrib = adjustHighLatitude(maghrib, sunset, night, false);
        else
            maghrib = sunset + method.maghrib / 60;
        if (method.ishaInMinutes)
            isha = maghrib + method.isha / 60;
        else
            isha = adjustHighLatitude(isha, sunset, night, false);
        double imsak = fajr - IMSAK_MINUTES / 60;
        double midnight = sunset + (method.midnightToFajr ? timeDiff(sunset, fajr) : night) / 2;

        Map<PrayTime, Clock> times = new EnumMap<>(PrayTime.class);
        times.put(PrayTime.IMSAK, Clock.fromHours(imsak));
        times.put(PrayTime.FAJR, Clock.fromHours(fajr));
        times.put(PrayTime.SUNRISE, Clock.fromHours(sunrise));
        times.put(PrayTime.DHUHR, Clock.fromHours(dhuhr));
        times.put(PrayTime.ASR, Clock.fromHours(asr));
        times.put(PrayTime.SUNSET, Clock.fromHours(sunset));
        times.put(PrayTime.MAGHRIB, Clock.fromHours(maghrib));
        times.put(PrayTime.ISHA, Clock.fromHours(isha));
        times.put(PrayTime.MIDNIGHT, Clock.fromHours(midnight));
        return times;
    }

    /**
     * A time that is missing, or further from sunrise (or sunset) than half the night, is put at
     * half the night from it.
     */
    private static double adjustHighLatitude(double time, double base, double night, boolean beforeBase) {
        double portion = night / 2;
        double diff = beforeBase ? timeDiff(time, base) : timeDiff(base, time);
        if (Double.isNaN(time) || diff > portion)
            return base + (beforeBase ? -portion : portion);
        return time;
    }

    /**
     * Declination (degrees) and equation of time (hours) of the sun at a Julian date, by the
     * low-precision solar coordinates (good to about a minute of time until 2100).
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double rightAscension = fixHour(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15);
        double equationOfTime = q / 15 - rightAscension;
        double declination = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[]{declination, equationOfTime};
    }

    /**
     * Local solar time of the sun's transit, for the moment dayPortion of the day.
     */
    private double midDay(double dayPortion) {
        double equationOfTime = sunPosition(julianDate + dayPortion)[1];
        return fixHour(12 - equationOfTime);
    }

    /**
     * When the sun is angle degrees below the horizon, before noon if beforeNoon; NaN if it never
     * gets there that day.
     */
    private double sunAngleTime(double angle, double dayPortion, boolean beforeNoon) {
        double declination = sunPosition(julianDate + dayPortion)[0];
        double noon = midDay(dayPortion);
        double cosHourAngle = (-sin(angle) - sin(declination) * sin(latitude))
                / (cos(declination) * cos(latitude));
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle)) / 15;
        return noon + (beforeNoon ? -hourAngle : hourAngle);
    }

    /**
     * When a shadow is shadowFactor times an object's length plus its noon shadow.
     */
    private double asrTime(double shadowFactor, double dayPortion) {
        double declination = sunPosition(julianDate + dayPortion)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (shadowFactor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return sunAngleTime(-altitude, dayPortion, false);
    }

    /**
     * Julian day number of a Gregorian date (noon).
     */
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524;
    }

    private static double timeDiff(double from, double to) {
        return fixHour(to - from);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double angle) {
        angle = angle - 360 * Math.floor(angle / 360);
        return angle < 0 ? angle + 360 : angle;
    }

    private static double fixHour(double hours) {
        hours = hours - 24 * Math.floor(hours / 24);
        return hours < 0 ? hours + 24 : hours;
    }
}
