package calnonex.android.graph.timeoff;

import java.util.ArrayList;

/**
 * One month's bar of the leave graph: the leave types taken that month, stacked. The bar's height
 * is the sum of their values.
 */
public class Class_Timeoff_Graph {

    private ArrayList<Class_TimeOff_Graph_Type> leavesData = new ArrayList<>();

    public Class_Timeoff_Graph() {
    }

    public void add(Class_TimeOff_Graph_Type type) {
        leavesData.add(type);
    }

    public ArrayList<Class_TimeOff_Graph_Type> getLeavesData() {
        return leavesData;
    }

    public int getHeight() {
        int height = 0;
        for (Class_TimeOff_Graph_Type type : leavesData) {
            height += type.getV();
        }
        return height;
    }
}
