/*
 * Mutable log record holding an id, a prayType, a raqatCount, a finished value, a serverID, a
 * synced flag and a date, each with a plain getter and setter and no checks.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class raqatLog {

    /**
     * prayType and finished are plain ints, not the Pray.prayType enum or a boolean, so callers do
     * any mapping, e.g. through Pray.ConvertToPrayType.
     */
    private int id, prayType, raqatCount, finished, serverID;
    private boolean synced;
    /**
     * The date is a String, unlike the long dates in Pray and Fasting, so its format is whatever
     * the writer stores.
     */
    private String date;

    public int getId() {
        return id;
    }

    public int getPrayType() {
        return prayType;
    }

    public int getRaqatCount() {
        return raqatCount;
    }

    public int getFinished() {
        return finished;
    }

    public int getServerID() {
        return serverID;
    }

    public boolean isSynced() {
        return synced;
    }

    public String getDate() {
        return date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrayType(int prayType) {
        this.prayType = prayType;
    }

    public void setRaqatCount(int raqatCount) {
        this.raqatCount = raqatCount;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
