package ir.lanveto.amin_tools.pub.persian_calendar.praytimes;

/**
 * A time of day in hours and minutes.
 */
public class Clock {

    private final int hour;
    private final int minute;

    public Clock(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Rounds a time in hours to the nearest minute, folded into 0:00 to 23:59.
     */
    static Clock fromHours(double hours) {
        int minutes = (int) Math.round(hours * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return new Clock(minutes / 60, minutes % 60);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Minutes since midnight, so clocks of one day order by this value.
     */
    public int getInt() {
        return hour * 60 + minute;
    }
}
