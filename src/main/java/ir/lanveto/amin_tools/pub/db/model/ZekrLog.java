/*
 * Mutable log record holding its own ID, a ZekrID, a count, a date string, a ZekrType and a synced
 * flag; setters store values unchecked.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class ZekrLog {

    /**
     * Starts false by Java's default until setSynced is called.
     */
    private boolean synced;
    private int count, ID, ZekrID;
    /**
     * Kept as a String, unlike the long dates in Pray and Fasting, so its format is whatever the
     * writer stores.
     */
    private String date;
    private ZekrType type;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(ZekrType type) {
        this.type = type;
    }

    public void setZekrID(int ZekrID) {
        this.ZekrID = ZekrID;
    }

    public int getZekrID() {
        return ZekrID;
    }

    public int getID() {
        return this.ID;
    }

    public int getCount() {
        return this.count;
    }

    public ZekrType getType() {
        return type;
    }

    public String getDate() {
        return this.date;
    }

    public boolean getSynced() {
        return synced;
    }

}
