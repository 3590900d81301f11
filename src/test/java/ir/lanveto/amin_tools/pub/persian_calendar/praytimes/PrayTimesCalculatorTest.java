package ir.lanveto.amin_tools.pub.persian_calendar.praytimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import ir.lanveto.amin_tools.pub.persian_calendar.praytimes.PrayTimesCalculator.CalculationMethod;

/**
 * The times against the tables published for Tehran by the University of Tehran's rules, and the
 * rules for the night: high latitudes and the two kinds of midnight.
 */
public class PrayTimesCalculatorTest {

    /** At the altitude that the location picker saves for Tehran from Muslim.db. */
    private static final Coordinate TEHRAN = new Coordinate(35.6892, 51.3890, 1190);
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void tehransTimesMatchThePublishedTables() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        // Thursday 31 Khordad 1403: Fajr 03:02, sunrise 04:49, Dhuhr 12:06, Asr 15:55, sunset
        // 19:23, Maghrib 19:45, Isha 20:44, midnight 23:13.
        assertTimes(times(CalculationMethod.Tehran, TEHRAN, 2024, 6, 20),
                "03:02", "04:49", "12:06", "15:55", "19:23", "19:45", "20:44", "23:13");
        // Tuesday 8 Shahrivar 1401, in daylight saving time, with midnight after 00:00.
        assertTimes(times(CalculationMethod.Tehran, TEHRAN, 2022, 8, 30),
                "05:07", "06:35", "13:05", null, "19:35", "19:53", null, "00:21");
    }

    @Test
    public void atHighLatitudesTheTwilightTimesKeepToHalfTheNight() {
        // Oslo at midsummer: the sun never sinks 17.7 or 14 degrees, so Fajr and Isha are half the
        // night from sunrise and sunset; Maghrib's 4.5 degrees are reached.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        Map<PrayTime, Clock> times = times(CalculationMethod.Tehran, new Coordinate(59.91, 10.75, 0), 2024, 6, 21);
        int sunset = times.get(PrayTime.SUNSET).getInt();
        int night = times.get(PrayTime.SUNRISE).getInt() + 1440 - sunset;
        assertNear(sunset + night / 2, times.get(PrayTime.ISHA));
        assertNear(times.get(PrayTime.SUNRISE).getInt() - night / 2, times.get(PrayTime.FAJR));
        int maghrib = times.get(PrayTime.MAGHRIB).getInt();
        assertTrue(maghrib > sunset + 20 && maghrib < sunset + night / 2);
    }

    @Test
    public void midnightIsHalfWayToFajrForTheShiaMethodsAndToSunriseForTheOthers() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        Map<PrayTime, Clock> tehran = times(CalculationMethod.Tehran, TEHRAN, 2024, 12, 21);
        int sunset = tehran.get(PrayTime.SUNSET).getInt();
        assertNear((sunset + tehran.get(PrayTime.FAJR).getInt() + 1440) / 2, tehran.get(PrayTime.MIDNIGHT));
        Map<PrayTime, Clock> mwl = times(CalculationMethod.MWL, TEHRAN, 2024, 12, 21);
        assertNear((sunset + mwl.get(PrayTime.SUNRISE).getInt() + 1440) / 2, mwl.get(PrayTime.MIDNIGHT));
        // MWL's Maghrib is sunset itself, Makkah's Isha 90 minutes after it.
        assertEquals(sunset, mwl.get(PrayTime.MAGHRIB).getInt());
        assertEquals(sunset + 90, times(CalculationMethod.Makkah, TEHRAN, 2024, 12, 21).get(PrayTime.ISHA).getInt());
    }

    private static Map<PrayTime, Clock> times(CalculationMethod method, Coordinate place, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day, 12, 0);
        return new PrayTimesCalculator(method).calculate(date.getTime(), place);
    }

    /** Within a minute of the table; a null entry is not in the table. */
    private static void assertTimes(Map<PrayTime, Clock> times, String... table) {
        PrayTime[] order = {PrayTime.FAJR, PrayTime.SUNRISE, PrayTime.DHUHR, PrayTime.ASR,
                PrayTime.SUNSET, PrayTime.MAGHRIB, PrayTime.ISHA, PrayTime.MIDNIGHT};
        for (int i = 0; i < order.length; i++) {
            if (table[i] == null)
                continue;
            String[] hm = table[i].split(":");
            assertNear(Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), times.get(order[i]));
        }
    }

    private static void assertNear(int minuteOfDay, Clock clock) {
        int difference = Math.floorMod(clock.getInt() - minuteOfDay + 720, 1440) - 720;
        assertTrue("expected " + minuteOfDay / 60 % 24 + ":" + minuteOfDay % 60 + " got " + clock.getHour() + ":" + clock.getMinute(),
                Math.abs(difference) <= 1);
    }
}
