/*
 * Holds a scroll duration and three float fractions, named for padding and background-content
 * height and width, as shared constants.
 */
package calnonex.android.profile;

public class Constants {

    public static final long DURATION_SCROLL = 500;
    public static final float FRACTION_PADDING = 0.047999997f;
    public static final float FRACTION_HEIGHT_BGCONTENT = 0.62857145f;
    public static final float FRACTION_WIDTH_BGCONTENT = 0.9f;
}
