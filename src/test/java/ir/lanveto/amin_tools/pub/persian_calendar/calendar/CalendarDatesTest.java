package ir.lanveto.amin_tools.pub.persian_calendar.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import ir.lanveto.amin_tools.pub.persian_calendar.util.Utils;

/**
 * The three calendars the app shows side by side, on days whose dates are published: the Persian
 * arithmetic (AlgorithmicConverter), the civil Julian-day conversion, and the Islamic date with the
 * offset and month table that the settings and UpdateManager store.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDatesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nowruzAndTheLeapDayFallOnTheirPublishedCivilAndIslamicDays() {
        Utils.getInstance(context);
        // 1 Farvardin 1403 was Wednesday 20 March 2024, 10 Ramadan 1445 (Umm al-Qura).
        long nowruz = new CivilDate(2024, 3, 20).toJdn();
        assertEquals(nowruz, new PersianDate(1403, 1, 1).toJdn());
        assertArrayEquals(new int[]{1403, 1, 1}, persian(new PersianDate(nowruz)));
        assertArrayEquals(new int[]{1445, 9, 10}, islamic(new IslamicDate(nowruz)));
        assertEquals(4, Utils.getDayOfWeek(nowruz)); // Saturday is 0
        // 1399 was a leap year: its 30 Esfand was 20 March 2021, and 1400 began the next day.
        long leapDay = new CivilDate(2021, 3, 20).toJdn();
        assertArrayEquals(new int[]{1399, 12, 30}, persian(new PersianDate(leapDay)));
        assertArrayEquals(new int[]{1400, 1, 1}, persian(new PersianDate(leapDay + 1)));
        // The civil conversion across a Gregorian leap day.
        CivilDate leapCivil = new CivilDate(new CivilDate(2024, 2, 28).toJdn() + 1);
        assertArrayEquals(new int[]{2024, 2, 29}, new int[]{leapCivil.getYear(), leapCivil.getMonth(), leapCivil.getDayOfMonth()});
        assertEquals(2460370, leapCivil.toJdn());
    }

    @Test
    public void theIslamicOffsetShiftsToIransPublishedDay() {
        // Thursday 31 Khordad 1403 (20 June 2024) was 13 Dhu al-Hijjah 1445 in Iran, a day behind
        // Umm al-Qura's 14th.
        long day = new CivilDate(2024, 6, 20).toJdn();
        store("0", null);
        assertArrayEquals(new int[]{1445, 12, 14}, islamic(new IslamicDate(day)));
        store("-1", null);
        assertArrayEquals(new int[]{1445, 12, 13}, islamic(new IslamicDate(day)));
        assertArrayEquals(new int[]{1403, 3, 31}, persian(new PersianDate(day)));
    }

    @Test
    public void theMonthTableSetsTheLengthsOfThisIslamicYearsMonths() {
        // This year's Muharram given the other length than Umm al-Qura's: Safar starts a day
        // earlier or later.
        int year = HijrahDate.now().get(ChronoField.YEAR);
        LocalDate muharram = LocalDate.from(HijrahDate.of(year, 1, 1));
        int baseLength = (int) ChronoUnit.DAYS.between(muharram, LocalDate.from(HijrahDate.of(year, 2, 1)));
        int[] months = new int[12];
        Arrays.fill(months, 30);
        months[0] = 59 - baseLength;
        store("0", Arrays.toString(months).replace(" ", ""));
        long first = new CivilDate(muharram.getYear(), muharram.getMonthValue(), muharram.getDayOfMonth()).toJdn();
        assertArrayEquals(new int[]{year, 1, 1}, islamic(new IslamicDate(first)));
        assertArrayEquals(new int[]{year, 1, months[0]}, islamic(new IslamicDate(first + months[0] - 1)));
        assertArrayEquals(new int[]{year, 2, 1}, islamic(new IslamicDate(first + months[0])));
        assertArrayEquals(new int[]{year, 3, 1}, islamic(new IslamicDate(first + months[0] + 30)));
    }

    /** Stores the settings as the settings screen and UpdateManager do; Utils hands them to IslamicDate. */
    private void store(String offset, String months) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("islamicOffset", offset).putString("islamicMonths", months).commit();
        Utils.getInstance(context);
    }

    private static int[] persian(PersianDate date) {
        return new int[]{date.getYear(), date.getMonth(), date.getDayOfMonth()};
    }

    private static int[] islamic(IslamicDate date) {
        return new int[]{date.getYear(), date.getMonth(), date.getDayOfMonth()};
    }
}
