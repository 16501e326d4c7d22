/*
 * Holds a list of PointAndColor entries with the sum of their point values. The sum is computed
 * once in the constructor and is not refreshed afterwards.
 */
package calnonex.android.graph;

import java.util.ArrayList;

public class MyPoint {

    ArrayList<PointAndColor> data;
    int height;

    public MyPoint(ArrayList<PointAndColor> data) {
        this.data = data;
        this.height = getHeight(data);
    }

    private int getHeight(ArrayList<PointAndColor> points) {
        int height = 0;

        for (int i = 0; i < points.size(); i++) {
            height += points.get(i).getPoint();
        }

        return height;
    }
}
