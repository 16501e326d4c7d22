package calnonex.android.request_claim.smartScan.updateImage;

/**
 * Choices offered by DateFormatSelector.
 */
public class GOTOConstants {

    /**
     * The order of day and month in the bills' dates.
     */
    public static class DateFormatMode {
        public static final String DDMMYYYY = "DD/MM/YYYY";
        public static final String MMDDYYYY = "MM/DD/YYYY";
    }
}
