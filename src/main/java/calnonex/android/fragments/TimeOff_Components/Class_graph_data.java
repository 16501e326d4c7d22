package calnonex.android.fragments.TimeOff_Components;

import java.util.ArrayList;

/**
 * One month's bar of the leave bar chart: its leaves stacked, the bar as high as their sum.
 */
public class Class_graph_data {

    private ArrayList<Class_Leaves_Data> leavesData = new ArrayList<>();

    public void add(Class_Leaves_Data leave) {
        leavesData.add(leave);
    }

    public ArrayList<Class_Leaves_Data> getLeavesData() {
        return leavesData;
    }

    public int getHeight() {
        int height = 0;
        for (Class_Leaves_Data leave : leavesData) {
            height += leave.getValue();
        }
        return height;
    }
}
