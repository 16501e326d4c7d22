package calnonex.android.profile.updateImage;

/**
 * Choices offered by PicModeSelectDialogFragment. The chosen name is handed back as the choice.
 */
public class GOTOConstants {

    /**
     * Where the new profile picture comes from.
     */
    public static class PicModes {
        public static final String CAMERA = "Camera";
        public static final String GALLERY = "Gallery";
    }
}
