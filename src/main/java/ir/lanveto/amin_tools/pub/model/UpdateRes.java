package ir.lanveto.amin_tools.pub.model;

/**
 * The answer of "Applications/{id}": the latest version and whether it is required, the Islamic
 * date offset and month lengths ("30,29,..."), and the calendar events.
 */
public class UpdateRes {

    private boolean haveIslamicOffset, hasUpdate, required;
    private String islamicOffset, calenderDays, events;
    private int updateVersion;

    public boolean isHaveIslamicOffset() {
        return haveIslamicOffset;
    }

    public String getIslamicOffset() {
        return islamicOffset;
    }

    public String getCalenderDays() {
        return calenderDays;
    }

    public String getEvents() {
        return events;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public boolean isRequired() {
        return required;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }
}
