/*
 * Checks the app's date conversions against fixed, known days. It converts between Shamsi, Hijri
 * and civil dates through both DateConverter's static helpers and ReminderView's, and in both
 * directions. Robolectric supplies the application context that the last test needs. That test
 * shows that ReminderView renders one stored instant in the calendar of whatever language
 * PrefManager has saved. It writes the language between its assertions, so those three checks
 * depend on running in their written order.
 */
package ir.lanveto.amin_tools.pub.utils.date_utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView.calenderType;
import ir.lanveto.amin_tools.pub.helper.PrefManager;

/**
 * The conversions under the date pickers, against days of the published calendars. The Persian
 * arithmetic is the 2820-year cycle, so the days are ones where it agrees with the calendar of Iran
 * (it does not for 1403/12/30 and 1404/01/01).
 */
@RunWith(RobolectricTestRunner.class)
public class DateConverterTest {

    /**
     * Joins three separate Gregorian lookups (year, month, day) for one Shamsi date into "y-m-d"
     * with unpadded numbers, so 1399/1/1 gives "2020-3-20"; these months are one-based, unlike the
     * GregorianCalendar constructor used below.
     */
    private static String civil(int year, int month, int day) {
        return DateConverter.getCurrentGeoDateYearFromShamsi(year, month, day) + "-"
                + DateConverter.getCurrentGeoDateMonthFromShamsi(year, month, day) + "-"
                + DateConverter.getCurrentGeoDateDayFromShamsi(year, month, day);
    }

    @Test
    public void shamsiDaysAndCivilDaysConvertBothWays() {
        assertEquals("1979-2-11", civil(1357, 11, 22));
        assertEquals("2020-3-20", civil(1399, 1, 1));
        assertEquals("2021-3-20", civil(1399, 12, 30)); // 1399 is a leap year
        assertEquals("2021-3-21", civil(1400, 1, 1));
        assertEquals("2023-9-22", civil(1402, 6, 31));  // the last 31-day month
        assertEquals("2023-9-23", civil(1402, 7, 1));
        // The single-field form returns the month the way Calendar counts it, zero-based:
        // 1402/07/01 is 23 September, so it gives 8, which is Calendar.SEPTEMBER.
        assertEquals(8, DateConverter.getConvertedDateToMi(1402, 7, 1, Calendar.MONTH, calenderType.Shamsi));

        // The reverse direction pads month and day to two digits ("1402/07/01") and takes a Date
        // whose GregorianCalendar month is zero-based, so (1979, 1, 11) is 11 February.
        assertEquals("1357/11/22", DateConverter.getShamsiDateFromGeoDate(new GregorianCalendar(1979, 1, 11).getTime()));
        assertEquals("1399/12/30", DateConverter.getShamsiDateFromGeoDate(new GregorianCalendar(2021, 2, 20).getTime()));
        assertEquals("1402/07/01", DateConverter.getShamsiDateFromGeoDate(new GregorianCalendar(2023, 8, 23).getTime()));
        // ReminderView's four-argument form must equal local midnight of the converted day in
        // epoch milliseconds, here 20 March 2021 in the default zone.
        assertEquals(new GregorianCalendar(2021, 2, 20).getTimeInMillis(),
                (long) ReminderView.getConvertedDateToMi(calenderType.Shamsi, 1399, 12, 30));
        // Today's date in the default zone, zero-padded as yyyy/MM/dd, for example 2024/03/11.
        assertEquals(java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                DateConverter.getCurrentGeoDate());
    }

    @Test
    public void hijriDaysFollowUmmAlQura() {
        // 1 Ramadan 1445 is 11 March 2024; each Calendar field is asked for separately, and the
        // month again comes back zero-based, hence 2 for March.
        assertEquals(2024, ReminderView.getConvertedDateToMi(calenderType.Hejri, 1445, 9, 1, Calendar.YEAR));
        assertEquals(2, ReminderView.getConvertedDateToMi(calenderType.Hejri, 1445, 9, 1, Calendar.MONTH));
        assertEquals(11, ReminderView.getConvertedDateToMi(calenderType.Hejri, 1445, 9, 1, Calendar.DATE));
        // The argument order differs between the two classes: DateConverter takes the date, then
        // the field, then the calendar type, while ReminderView takes the type first; 1 Muharram
        // 1446 is 7 July 2024, month 6 zero-based.
        assertEquals(7, DateConverter.getConvertedDateToMi(1446, 1, 1, Calendar.DATE, calenderType.Hejri));
        assertEquals(6, DateConverter.getConvertedDateToMi(1446, 1, 1, Calendar.MONTH, calenderType.Hejri));

        // Going the other way, ReminderView reads the civil month zero-based (6 is July) and
        // returns each Hijri field already padded to two digits, since plain concatenation has to
        // yield "1446/01/01".
        assertEquals("1446/01/01", ReminderView.getConvertedDateToCanlender(calenderType.Hejri, 2024, 6, 7, 12, 0, Calendar.YEAR)
                + "/" + ReminderView.getConvertedDateToCanlender(calenderType.Hejri, 2024, 6, 7, 12, 0, Calendar.MONTH)
                + "/" + ReminderView.getConvertedDateToCanlender(calenderType.Hejri, 2024, 6, 7, 12, 0, Calendar.DATE));
    }

    @Test
    public void aStoredDayReadsInTheCalendarOfTheLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // The same instant, 11 March 2024 10:00 local, must read as Shamsi 1402/12/21 under the
        // default language, as Hijri 1445/09/01 once the language is "ar", and as the civil date
        // once it is "en"; the language is therefore looked up on every call.
        long day = new GregorianCalendar(2024, 2, 11, 10, 0).getTimeInMillis();
        assertEquals("1402/12/21", ReminderView.getConvertedDate(context, day));
        new PrefManager(context).setLanguage("ar");
        assertEquals("1445/09/01", ReminderView.getConvertedDate(context, day));
        new PrefManager(context).setLanguage("en");
        assertEquals("2024/03/11", ReminderView.getConvertedDate(context, day));
    }
}
