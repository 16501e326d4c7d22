package calnonex.android.graph.attendance;

import java.util.ArrayList;

/**
 * One day's bar of the attendance graph: its parts stacked, the bar as high as their sum.
 */
public class Class_Attendance_Graph {

    private ArrayList<Class_Attendance_Graph_Type> leavesData = new ArrayList<>();

    public void add(Class_Attendance_Graph_Type type) {
        leavesData.add(type);
    }

    public ArrayList<Class_Attendance_Graph_Type> getLeavesData() {
        return leavesData;
    }

    public int getHeight() {
        int height = 0;
        for (Class_Attendance_Graph_Type type : leavesData) {
            height += type.getV();
        }
        return height;
    }
}
