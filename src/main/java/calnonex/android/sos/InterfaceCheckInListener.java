package calnonex.android.sos;

/**
 * Listener handed to BASE_SOS_LOCAT_SERVICE.uploadCheckInPoints.
 */
public interface InterfaceCheckInListener {
}
