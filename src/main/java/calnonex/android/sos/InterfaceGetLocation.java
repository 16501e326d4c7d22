package calnonex.android.sos;

/**
 * Receives the location service's fixes and the state of its odometer.
 */
public interface InterfaceGetLocation {
    void setLocation(LocationWithAddress location);

    void setOdometerInformation(OdometerLocationInfo odometerLocationInfo);
}
