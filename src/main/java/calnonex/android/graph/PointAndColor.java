/*
 * Holds one value with a colour, title, subtitle and a target that the value steps toward. Each
 * update call moves point by velocity toward targetPoint, and isAtRest reports when the two match.
 */
package calnonex.android.graph;

public class PointAndColor {
    int point, targetPoint, color, velocity;
    String title, subtitle;

    public PointAndColor(int point, int targetPoint, int color, String title, String subtitle, int velocity) {
        this.point = point;
        this.targetPoint = targetPoint;
        this.color = color;
        this.title = title;
        this.subtitle = subtitle;
        this.velocity = velocity;
    }

    public int getPoint() {
        return point;
    }

    public int getTargetPoint() {
        return targetPoint;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getVelocity() {
        return velocity;
    }

    public boolean isAtRest() {
        return point == targetPoint;
    }

    public void update() {
        point = updateSelf(point, targetPoint, velocity);
    }

    /**
     * Example: going from 10 to 25 by 4 gives 14, then 18, then 22; the gap of 3 is under 4, so
     * the value snaps to 25.
     */
    private int updateSelf(int from, int to, int by) {
        if (from < to) {
            from += by;

        } else if (from > to) {
            from -= by;
        }

        // This final check snaps to the target instead of overshooting it or stepping back and
        // forth around it.
        if (Math.abs(to - from) < by) {
            from = to;
        }

        return from;
    }
}
