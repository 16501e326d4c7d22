/*
 * Declares one callback for stopping location updates on request.
 */
package calnonex.android.sos;

public interface SOS_Service_Interface {
    public void stopLocationUpdates();
}
