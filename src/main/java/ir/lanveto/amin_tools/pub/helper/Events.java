/*
 * Groups small message classes, each a static nested class whose instances carry at most one
 * boolean or int value given at construction. Most classes read that value back through a getter,
 * while KeyEvent and Shake only let it be replaced through a setter. The classes share no state
 * and do nothing on their own, and those without fields carry meaning through their type alone.
 */
package ir.lanveto.amin_tools.pub.helper;

public class Events {
    /**
     * Holds an int key code in a package-private field with no getter, so only code in this
     * package can read it; setKeyEvent lets one instance be reused with a new code.
     */
    public static class KeyEvent {
        int keyEvent;

        public KeyEvent(int keyEvent) {
            this.keyEvent = keyEvent;
        }

        public void setKeyEvent(int keyEvent) {
            this.keyEvent = keyEvent;
        }
    }

    public static class Shake {
        boolean shake;

        public Shake(boolean shake) {
            this.shake = shake;
        }

        /**
         * Despite its name, this setter replaces the shake flag, not a key code.
         */
        public void setKeyEvent(boolean shake) {
            this.shake = shake;
        }
    }

    /**
     * Has no fields, so an instance carries nothing beyond its type; updateView and stopAthan are
     * built the same way.
     */
    public static class addTools {

    }

    public static class updateView {

    }

    /**
     * Has the same shape as RequestToGetLocation and HomeRefreshEvents, so a receiver can only
     * tell them apart by class, not by content.
     */
    public static class GetLocationEnd {
        boolean getLocation;

        public GetLocationEnd(boolean getLocation) {
            this.getLocation = getLocation;
        }

        public boolean getGetLocation() {
            return getLocation;
        }
    }

    public static class RequestToGetLocation {
        boolean getLocation;

        public RequestToGetLocation(boolean getLocation) {
            this.getLocation = getLocation;
        }

        public boolean getGetLocation() {
            return getLocation;
        }
    }


    public static class RequestToGetAthanFromDevice {
        boolean getNeed;

        public RequestToGetAthanFromDevice(boolean getNeed) {
            this.getNeed = getNeed;
        }

        public boolean getGetNeed() {
            return getNeed;
        }
    }

    public static class RequestGetPermissionForDownloadMafatih {
        boolean get;

        public RequestGetPermissionForDownloadMafatih(boolean get) {
            this.get = get;
        }

        public boolean isGet() {
            return get;
        }
    }

    public static class HomeRefreshEvents {
        boolean getLocation;

        public HomeRefreshEvents(boolean getLocation) {
            this.getLocation = getLocation;
        }

        public boolean getGetLocation() {
            return getLocation;
        }
    }

    /**
     * Carries a number, while QuranItemSelected carries a position; the two ints are kept in
     * separate classes so a receiver can tell them apart.
     */
    public static class QuranItemClick {
        int number;

        public QuranItemClick(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public static class QuranItemSelected {
        int position;

        public QuranItemSelected(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class stopAthan {
    }
}
