/*
 * Mutable record of one prayer: ID, linked alarm ID, server ID, a date as a long, a done flag, a
 * prayType and a KindType. The static converters turn prayType into the ints 0 to 5 and back in
 * declaration order, so a stored number matches the constant's position.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class Pray {

    /**
     * The order here matches the ints 0 to 5 used by ConvertToPrayType and ConvertPrayType.
     */
    public enum prayType {
        Morning, Noon, Evening, Sunset, Night, Ayat
    }

    /**
     * Fasting also uses this enum for its kind.
     */
    public enum KindType {
        vajeb, mostahab
    }

    private int id, AlarmID, serverID;
    private long date;
    private boolean Done;
    private prayType mPrayType;
    private KindType kindType;

    public void setID(int ID) {
        this.id = ID;
    }

    public int getID() {
        return this.id;
    }

    public void setPrayType(prayType label) {
        this.mPrayType = label;
    }


    public void setDate(long date) {
        this.date = date;
    }

    public void setDone(boolean Done) {
        this.Done = Done;
    }

    public void setKindType(KindType kindType) {
        this.kindType = kindType;
    }

    public void setAlarmID(int AlarmID) {
        this.AlarmID = AlarmID;
    }

    public int getAlarmID() {
        return AlarmID;
    }

    public prayType getPrayType() {
        return mPrayType;
    }

    /**
     * Returns the value written by setKindType, despite the shorter name.
     */
    public KindType getType() {
        return kindType;
    }

    public long getDate() {
        return date;
    }

    public boolean isDone() {
        return Done;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public int getServerID() {
        return serverID;
    }

    /**
     * Unknown values fall back to Morning; e.g. 6 and -1 both give Morning, so they read the same
     * as 0.
     */
    public static prayType ConvertToPrayType(int value) {
        switch (value) {
            case 0:
                return prayType.Morning;
            case 1:
                return prayType.Noon;
            case 2:
                return prayType.Evening;
            case 3:
                return prayType.Sunset;
            case 4:
                return prayType.Night;
            case 5:
                return prayType.Ayat;
        }
        return prayType.Morning;
    }

    // convert pray type to int
    public static int ConvertPrayType(prayType type) {
        // Each constant gives its declaration position, the same value as type.ordinal(). A null
        // argument makes the switch throw NullPointerException.
        switch (type) {
            case Morning:
                return 0;
            case Noon:
                return 1;
            case Evening:
                return 2;
            case Sunset:
                return 3;
            case Night:
                return 4;
            case Ayat:
                return 5;
        }
        return 0;
    }
}
