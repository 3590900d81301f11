/*
 * Mutable holder for one alarm record: a name, a time split into separate year, month, day, hour
 * and minute ints, a repeat value, a limit, an AlarmCondition, a list of weekdays and several
 * flags. It has no logic; callers fill it through setters and read it back through getters. Any
 * field that is never set keeps its initial value.
 */
package ir.lanveto.amin_tools.pub.db.model;

import java.util.ArrayList;

public class Alarm {

    /**
     * ID, activityID and repate start at Java's int default of 0, and serverID is set to 0
     * explicitly, so an unset server ID reads 0.
     */
    private int ID, serverID = 0, activityID, repate;
    private String name;
    /**
     * systemic starts at 0 and shownUser at 1; the time fields and limit start at 0 until set.
     */
    private int day, hour, min, limit, year, month, systemic = 0, shownUser = 1;
    private AlarmCondition condition;
    /**
     * Null until setDaysAlarm runs, so getDaysAlarm can return null on a fresh alarm.
     */
    private ArrayList<DayType> DaysAlarm;
    /**
     * A new Alarm starts active until setActive(false) is called.
     */
    private boolean Active = true;

    public void setActive(boolean Active) {
        this.Active = Active;
    }

    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    /**
     * Stores the caller's list reference, not a copy, so later edits to that list show through
     * getDaysAlarm.
     */
    public void setDaysAlarm(ArrayList<DayType> daysAlarm) {
        DaysAlarm = daysAlarm;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setRepate(int repate) {
        this.repate = repate;
    }


    public void setCondition(AlarmCondition condition) {
        this.condition = condition;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setSystemic(int systemic) {
        this.systemic = systemic;
    }

    public void setShownUser(int shownUser) {
        this.shownUser = shownUser;
    }

    public int getSystemic() {
        return systemic;
    }

    public int getShownUser() {
        return shownUser;
    }

    public int getServerID() {
        return serverID;
    }

    public int getID() {
        return ID;
    }

    public int getActivityID() {
        return activityID;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public AlarmCondition getCondition() {
        return condition;
    }

    public ArrayList<DayType> getDaysAlarm() {
        return DaysAlarm;
    }

    public int getLimit() {
        return limit;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }


    public int getRepate() {
        return repate;
    }

    public int getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return Active;
    }


}
