package ir.lanveto.amin_tools.pub.persian_calendar.praytimes;

/**
 * A place on the earth: latitude and longitude in degrees (north and east positive) and altitude
 * in metres.
 */
public class Coordinate {

    private final double latitude;
    private final double longitude;
    private final double altitude;

    public Coordinate(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }
}
