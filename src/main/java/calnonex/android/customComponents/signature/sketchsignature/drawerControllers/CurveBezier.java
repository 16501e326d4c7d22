/*
 * Holds the four points of one cubic Bézier segment and estimates its length. set fills the fields
 * in place and returns the same object, so one instance can be refilled for each segment. set must
 * come before length, which samples the curve through point.
 */
package calnonex.android.customComponents.signature.sketchsignature.drawerControllers;

/**
 * Helper class to draw this kind of curve
 */

public class CurveBezier {
    public TimedPoint startPoint;

    public TimedPoint control1;

    public TimedPoint control2;

    public TimedPoint endPoint;

    public CurveBezier set(TimedPoint startPoint, TimedPoint control1, TimedPoint control2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
        return this;
    }

    /**
     * Samples t at 0, 0.1, … 1.0 (11 points) and adds the 10 straight chords between them.
     * Example: start (0,0), controls (10,0) and (20,0), end (30,0) trace x = 30t, giving 30.
     */
    public float length() {
        double  b_x;
        double  b_y;
        int divisions = 10;

        double  previous_x = 0;
        double  previous_y = 0;

        float total_length = 0;

        for (int i = 0; i <= divisions; i++) {
            float t = (float) i / divisions;
            b_x = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            b_y = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
            // The first sample has no previous point, so chords start from i = 1.
            if (i > 0) {
                double xDiff = b_x - previous_x;
                double yDiff = b_y - previous_y;
                total_length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }
            previous_x = b_x;
            previous_y = b_y;
        }
        return total_length;
    }

    /**
     * Cubic Bernstein form for one coordinate: t = 0 returns start, t = 1 returns end, and at t =
     * 0.5 the weights are 1/8, 3/8, 3/8, 1/8.
     */
    public double point(float t, float start, float c1, float c2, float end) {
        return (start * (1.0 - t) * (1.0 - t) * (1.0 - t))
                + (3.0 * c1 * (1.0 - t) * (1.0 - t) * t)
                + (3.0 * c2 * (1.0 - t) * t * t)
                + (end * t * t * t);
    }
}
