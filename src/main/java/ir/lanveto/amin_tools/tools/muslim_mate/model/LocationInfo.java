package ir.lanveto.amin_tools.tools.muslim_mate.model;

/**
 * The saved location: degrees north and east, altitude in metres.
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
    public double altitude;

    public LocationInfo(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
