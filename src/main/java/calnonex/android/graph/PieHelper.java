/*
 * Describes one slice for PieView: a percentage turned into a sweep angle, an optional title and
 * colour, and start and end angles that PieView assigns later through setDegree. A colour of 0
 * counts as unset, so the view falls back to its default palette. The copy constructor duplicates
 * every field, while setTarget copies everything except the start and end angles.
 */
package calnonex.android.graph;

import java.util.Locale;

import calnonex.android.customComponents.Constants;

@SuppressWarnings("unused")
public class PieHelper {
    private float startDegree, endDegree, sweepDegree, percentage;
    private String title;
    private int color;

    /**
     * @param percentage the percentage of the pie.
     */
    public PieHelper(float percentage) {
        this(percentage, null, 0);
    }

    /**
     * @param percentage the percentage of the pie.
     * @param title      text drawn in middle of pie
     */
    PieHelper(float percentage, String title) {
        this(percentage, title, 0);
    }

    /**
     * @param percentage the percentage of the pie.
     * @param color      the color of the pie.
     */
    public PieHelper(float percentage, int color) {
        this(percentage, null, color);
    }

    public PieHelper(float percentage, String title, int color) {
        // Example: 25 percent gives a sweep of 90 degrees. No range check is made, so sweeps can
        // add up to more than 360.
        this.sweepDegree = (percentage * 360 / 100);
        this.title = title;
        this.percentage = percentage;
        this.color = color;
    }

    public PieHelper(PieHelper ph) {
        this.startDegree = ph.getStartDegree();
        this.endDegree = ph.getEndDegree();
        this.sweepDegree = ph.getSweep();
        this.title = ph.getTitle();
        this.color = ph.getColor();
        this.percentage = ph.getPercentage();
    }

    PieHelper setTarget(PieHelper ph) {
        this.title = ph.getTitle();
        this.color = ph.getColor();
        this.sweepDegree = ph.getSweep();
        this.percentage = ph.getPercentage();
        return this;
    }

    public void setDegree(float startDegree, float endDegree) {
        this.startDegree = startDegree;
        this.endDegree = endDegree;
    }

    public boolean isColorSetted() {
        return this.color != 0;
    }

    public String getPercentStr() {
        // The format gives two decimals, so 12.5 becomes "12.50%" and 5 becomes "5.00%"; a title
        // that Constants.TextUtils_isEmpty does not reject replaces the number.
        if (Constants.TextUtils_isEmpty(title))
            return String.format(Locale.US, "%02.02f", percentage) + "%";
        else
            return title;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }


    public float getSweep() {
        return sweepDegree;
    }

    public float getStartDegree() {
        return startDegree;
    }

    public float getEndDegree() {
        return endDegree;
    }

    public float getPercentage() {
        return percentage;
    }

}
