/*
 * A read-only holder for the content of one calendar notification. Four flags say which sections
 * to show, and strings carry the title, the short message, the prayer times and the events. Only
 * getters are declared, so nothing in this class assigns a field.
 */
package ir.lanveto.amin_tools.pub.model;

/**
 * The content of the calendar notification: which parts are shown, the date title and message,
 * the prayer times as text, and the day's events.
 */
public class CalendarNotif {

    /**
     * With no assignments here, each flag keeps its default of false unless set from outside this
     * class.
     */
    private boolean showCalendar, showPray, showMoonInScorpion, showEvent;
    /**
     * The prayer times are kept as ready-made text, and none of them is parsed here.
     */
    private String title, messageShort, fajr, sunrise, dhuhr, sunset, maghrib, midnight;
    private String eventMoonInScorpion, event, holiday;

    public boolean isShowCalendar() {
        return showCalendar;
    }

    public boolean isShowPray() {
        return showPray;
    }

    public boolean isShowMoonInScorpion() {
        return showMoonInScorpion;
    }

    public boolean isShowEvent() {
        return showEvent;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageShort() {
        return messageShort;
    }

    public String getFajr() {
        return fajr;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getDhuhr() {
        return dhuhr;
    }

    public String getSunset() {
        return sunset;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public String getMidnight() {
        return midnight;
    }

    public String getEventMoonInScorpion() {
        return eventMoonInScorpion;
    }

    public String getEvent() {
        return event;
    }

    public String getHoliday() {
        return holiday;
    }
}
