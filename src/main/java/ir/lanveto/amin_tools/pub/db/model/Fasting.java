/*
 * Mutable record for one fast: ID, server ID, a date as a long, done and atonement flags, a
 * FastType, a Pray.KindType and a linked alarm ID. Two instance methods map FastType to and from
 * the ints 0 and 1, so callers need a Fasting object to use them.
 */
package ir.lanveto.amin_tools.pub.db.model;

public class Fasting {

    private int id, serverID;
    private boolean Atonement, Done;
    private long date;
    private FastType mFastType;
    /**
     * Reuses Pray's KindType rather than a type of its own.
     */
    private Pray.KindType kindType;
    private int alarmID;

    public enum FastType {
        Mustahab, Vajeb
    }

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setAtonement(boolean Atonement) {
        this.Atonement = Atonement;
    }

    public boolean isAtonement() {
        return Atonement;
    }

    public void setFastType(FastType FastType) {
        this.mFastType = FastType;
    }

    public void setKindType(Pray.KindType kindType) {
        this.kindType = kindType;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDone(boolean Done) {
        this.Done = Done;
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    public int getAlarmID() {
        return alarmID;
    }

    public FastType getFastType() {
        return mFastType;
    }

    public long getDate() {
        return date;
    }

    public boolean isDone() {
        return Done;
    }

    public int getServerID() {
        return serverID;
    }

    public Pray.KindType getKindType() {
        return kindType;
    }

    /**
     * 0 gives Vajeb and 1 gives Mustahab; any other int, e.g. 5 or -1, also falls back to Vajeb.
     */
    public FastType ConvertToFastType(int value) {
        switch (value) {
            case 0:
                return FastType.Vajeb;
            case 1:
                return FastType.Mustahab;
        }
        return FastType.Vajeb;
    }

    // convert fast type to int
    public int ConvertFastType(FastType FastType) {
        // Inverse of ConvertToFastType: Vajeb gives 0 and Mustahab gives 1. A null argument makes
        // the switch throw NullPointerException.
        switch (FastType) {
            case Vajeb:
                return 0;
            case Mustahab:
                return 1;
        }
        return 0;
    }
}
