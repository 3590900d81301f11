/*
 * Mutable record for one zekr: counters, a position, a limiter and repeat flag, display text and
 * image, an end-alarm type and a ZekrType, plus server and sync fields. It orders by position
 * through compareTo. It also travels between Android components as a Parcelable: writeToParcel
 * writes eight ints and then four strings, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Static ConvertType overloads map ZekrType to and from 0 and
 * 1.
 */
package ir.lanveto.amin_tools.pub.db.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Zekr implements Comparable, Parcelable {

    /**
     * All three flags start false; of them, only repet is carried through a Parcel.
     */
    private boolean isNew = false, enable, repet;
    /**
     * serverID and synced, like isNew, enable and saying, are not written by writeToParcel, so an
     * instance rebuilt from a Parcel has them at their defaults.
     */
    private int ID, openCount, countNumber, position, totalCount, limiter, serverID, synced;
    private String name, description, image;
    private ZekrEndType endAlarmType;
    private ZekrType type;
    private String saying;

    /**
     * Needed alongside the Parcel constructor, since declaring that one removes Java's implicit
     * no-arg constructor.
     */
    public Zekr() {

    }

    public void setType(ZekrType type) {
        this.type = type;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCountNumber(int countNumber) {
        this.countNumber = countNumber;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndAlarmType(ZekrEndType endAlarmType) {
        this.endAlarmType = endAlarmType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int getServerID() {
        return serverID;
    }

    public int getSynced() {
        return this.synced;
    }

    public String getDescription() {
        return this.description;
    }

    public int getID() {
        return this.ID;
    }

    public int getCountNumber() {
        return this.countNumber;
    }

    public ZekrEndType getEndAlarmType() {
        return this.endAlarmType;
    }

    public int getOpenCount() {
        return this.openCount;
    }

    public int getPosition() {
        return this.position;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public String getName() {
        return this.name;
    }

    public boolean getEnable() {
        return this.enable;
    }

    public ZekrType getType() {
        return this.type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setLimiter(int limiter) {
        this.limiter = limiter;
    }

    public void setRepet(boolean repet) {
        this.repet = repet;
    }

    public int getLimiter() {
        return this.limiter;

    }

    public boolean getRepet() {
        return this.repet;
    }

    /**
     * Orders by ascending position: positions 2 and 5 give 2 - 5 = -3, so the first sorts ahead.
     * Any non-Zekr argument compares as equal and returns 0.
     */
    @Override
    public int compareTo(Object zekr) {

        if (zekr instanceof Zekr) {
            return this.position - ((Zekr) zekr).getPosition();
        }
            return 0;
        }

        /*
         * Parcelable features Used for passing objects between clients and services
		 */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ID, openCount, countNumber, the end-alarm code, position, totalCount, limiter and
     * repet as ints, then name, description, image and type as strings. The Parcel constructor
     * depends on exactly this order and count.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ID);
        out.writeInt(openCount);
        out.writeInt(countNumber);
        // Encodes the end type as 0 to 3 in enum order. A null endAlarmType takes the else branch
        // and is written as 0, so it comes back as Nothing.
        if (endAlarmType == ZekrEndType.Nothing)
            out.writeInt(0);
        else if (endAlarmType == ZekrEndType.Savalat)
            out.writeInt(1);
        else if (endAlarmType == ZekrEndType.Vibre)
            out.writeInt(2);
        else if (endAlarmType == ZekrEndType.Both)
            out.writeInt(3);
        else
            out.writeInt(0);
        out.writeInt(position);
        out.writeInt(totalCount);
        out.writeInt(limiter);
        // repet is written with writeInt, so it travels as 1 for true and 0 for false.
        out.writeInt(repet == true ? 1 : 0);
        out.writeString(name);
        out.writeString(description);
        out.writeString(image);
        // String.valueOf gives the constant's name, or the text "null" when type is null. The
        // reader turns anything other than SystemZekr into UserZekr, so a null type comes back as
        // UserZekr.
        out.writeString(String.valueOf(type));
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Zekr objects;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Zekr createFromParcel(Parcel in) {

            return new Zekr(in);
        }

        @Override
        public Zekr[] newArray(int size) {
            return new Zekr[size];
        }
    };

    /**
     * Reads the values back into fixed arrays of eight ints and four strings, the same counts
     * writeToParcel writes. Changing one side without the other shifts every later value.
     */
    public Zekr(Parcel in) {
        int[] ints = new int[8];
        String[] strings = new String[4];
        // writeToParcel writes single values without length prefixes
        for (int index = 0; index < ints.length; index++)
            ints[index] = in.readInt();
        for (int index = 0; index < strings.length; index++)
            strings[index] = in.readString();
        // order of elements is same as in writeToParcel to avoid mismatch
        ID = ints[0];
        openCount = ints[1];
        countNumber = ints[2];

        // Codes 0 to 3 map back to the enum; any other code matches no case and leaves
        // endAlarmType null.
        switch (ints[3]) {
            case 0:
                endAlarmType = ZekrEndType.Nothing;
                break;
            case 1:
                endAlarmType = ZekrEndType.Savalat;
                break;
            case 2:
                endAlarmType = ZekrEndType.Vibre;
                break;
            case 3:
                endAlarmType = ZekrEndType.Both;
                break;
        }
        position = ints[4];
        totalCount = ints[5];
        limiter = ints[6];
        // Any nonzero int reads as true, e.g. 1 gives true and 0 gives false.
        repet = ints[7] == 0 ? false : true;
        name = strings[0];
        description = strings[1];
        image = strings[2];
        // Compares case-insensitively with SystemZekr's name; every other string, including
        // "null", gives UserZekr.
        type = strings[3].equalsIgnoreCase(ZekrType.SystemZekr.toString()) ? ZekrType.SystemZekr
                : ZekrType.UserZekr;
    }

    /**
     * The debug text lists the parceled fields; saying, serverID, synced, isNew and enable are not
     * shown.
     */
    @Override
    public String toString() {
        return "zekr{" +
                "id='" + ID + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", openCount=" + openCount +
                ", countNumber=" + countNumber +
                ", endAlarmType=" + endAlarmType +
                ", position=" + position +
                ", totalCount=" + totalCount +
                ", limiter=" + limiter +
                ", repet=" + repet +
                ", image='" + image + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    // convert zekr type to int
    public static int ConvertType(ZekrType type) {
        // SystemZekr gives 0; UserZekr, and also null, give 1.
        if (type == ZekrType.SystemZekr) {
            return 0;
        }
        return 1;
    }

    // convert int to zekr type
    public static ZekrType ConvertType(int type) {
        // 0 gives SystemZekr and 1 gives UserZekr; any other value, such as 2 or -1, falls back to
        // UserZekr.
        switch (type) {
            case 0:
                return ZekrType.SystemZekr;
            case 1:
                return ZekrType.UserZekr;
        }
        return ZekrType.UserZekr;
    }

    /**
     * saying is reachable only through these accessors; it is neither parceled nor printed by
     * toString.
     */
    public String getSaying() {
        return saying;
    }

    public void setSaying(String saying) {
        this.saying = saying;
    }
}
