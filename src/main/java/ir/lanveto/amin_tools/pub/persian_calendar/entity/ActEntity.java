package ir.lanveto.amin_tools.pub.persian_calendar.entity;

/**
 * A recommended act of an Islamic day, as the server's "acts" list gives it: the Islamic day of
 * month and month (1-based) and the text of the act.
 */
public class ActEntity {

    private int day;
    private int month;
    private String title;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String getTitle() {
        return title;
    }
}
