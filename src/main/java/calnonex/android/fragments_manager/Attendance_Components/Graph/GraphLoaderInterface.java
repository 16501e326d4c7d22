/*
 * Groups the callbacks for loading one week of graph data: an AttendGraphLoader is asked for a
 * date string and answers through AttendGraphLoad with a leading entry, the week's list and a
 * trailing entry. GetManParams supplies an extra query fragment.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph;

import java.util.ArrayList;

public class GraphLoaderInterface {
    public interface AttendGraphLoader{
        void regDataLoaded(AttendGraphLoad callBack, String currentMondayWeekDate);
    }

    public interface AttendGraphLoad {
        void handleDataLoaded(Class_Attendance_Graph_New previousMonday, ArrayList<Class_Attendance_Graph_New> dateList,
                              Class_Attendance_Graph_New nextMonday);
    }

    public interface GetManParams{
        String getManParams();
    }
}
