package calnonex.android.customComponents.signature.sketchsignature.drawerControllers;

/**
 * One touch position of a signature stroke.
 */
public class TimedPoint {
    public float x;
    public float y;

    public TimedPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
