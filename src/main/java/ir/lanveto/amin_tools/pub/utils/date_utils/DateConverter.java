/*
 * Static helpers for converting dates between Shamsi, Gregorian and Umm al-Qura Hijri calendars,
 * delegating to PersianDateUtils, PersianCalendar, CalendarTool and UmmalquraCalendar.
 * getConvertedDateToMi is the general entry point: it takes a date in a chosen calendar and
 * returns one Gregorian field.
 */
package ir.lanveto.amin_tools.pub.utils.date_utils;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import ir.lanveto.amin_tools.pub.dateAndTimePicker.ReminderView;
import ir.lanveto.amin_tools.pub.utils.date_utils.util.CalendarTool;
import ir.lanveto.amin_tools.pub.utils.date_utils.util.PersianCalendar;
import ir.lanveto.amin_tools.pub.utils.date_utils.util.PersianDateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateConverter {

    public static String getCurrentShamsiDate() {
        return PersianDateUtils.getCurrentShamsiDate();
    }

    public static String getCurrentGeoDate() {
        // Locale.US keeps Latin digits in the yyyy/MM/dd output.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
    }

    public static String getShamsiDateFromGeoDate(Date date) {
        return PersianDateUtils.getShamsiDate(date);
    }

    public static String getShamsiDateFromTimestamp(long timestamp) {
        Date date = new Date(timestamp * 1000L); // *1000 is to convert seconds to milliseconds
        return PersianDateUtils.getShamsiDate(date);
    }

    public static int getCurrentShamsiDateYear() {
        return  new PersianCalendar().getPersianYear();
    }

    public static int getCurrentShamsiDateMonth() {
        return  new PersianCalendar().getPersianMonth();
    }

    public static int getCurrentShamsiDateDay() {
        return  new PersianCalendar().getPersianDay();
    }

    /**
     * Each of these three helpers builds its own CalendarTool, so getting a full Gregorian date
     * converts the same input three times.
     */
    public static int getCurrentGeoDateYearFromShamsi(int year, int month, int day) {
        CalendarTool calendarTool=new CalendarTool();
        calendarTool.setIranianDate(year,month,day);
        return calendarTool.getGregorianYear();
    }

    public static int getCurrentGeoDateMonthFromShamsi(int year, int month, int day) {
        CalendarTool calendarTool=new CalendarTool();
        calendarTool.setIranianDate(year,month,day);
        return calendarTool.getGregorianMonth();
    }

    public static int getCurrentGeoDateDayFromShamsi(int year, int month, int day) {
        CalendarTool calendarTool=new CalendarTool();
        calendarTool.setIranianDate(year,month,day);
        return calendarTool.getGregorianDay();
    }

    /**
     * field follows java.util.Calendar numbering: 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH. The
     * input month is 1-based, while the returned month is 0-based like Calendar.MONTH. For
     * example, Shamsi 1400/1/1 is 2021-03-21, so field 2 returns 3 - 1 = 2.
     */
    public static int getConvertedDateToMi(int year, int month, int day, int field, ReminderView.calenderType farsiSoli) {
        // unhandled fields fall back to the given year
        int value = year;
        switch (farsiSoli) {
            case Shamsi:
                switch (field) {
                    case 1:
                        return getCurrentGeoDateYearFromShamsi(year, month, day);
                    case 2:
                        return getCurrentGeoDateMonthFromShamsi(year, month, day) - 1;
                    case 5:
                        return getCurrentGeoDateDayFromShamsi(year, month, day);

                }
                break;
            case Miladi:
                switch (field) {
                    case 1:
                        // A Gregorian year needs no conversion and falls through to value.
                        break;
                    case 2:
                        return month - 1;

                    case 5:
                        return day;
                }
                break;
            case Hejri:
                // UmmalquraCalendar expects a 0-based month. This branch accepts any Calendar
                // field, not just the three handled above.
                UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar(year, month - 1, day);
                Date date = ummalquraCalendar.getTime();
                GregorianCalendar date1 = new GregorianCalendar();
                date1.setTimeInMillis(date.getTime());

                return date1.get(field);
        }
        return value;
    }
}
