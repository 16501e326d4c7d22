package calnonex.android.graph.attendance;

/**
 * One part of a day's attendance bar: its title, colour, height in grid rows (v) and the hours it
 * stands for, as shown on the bar (value).
 */
public class Class_Attendance_Graph_Type {

    private String title;
    private int color;
    private int v;
    private String value;

    public Class_Attendance_Graph_Type(String title, int color, int v, String value) {
        this.title = title;
        this.color = color;
        this.v = v;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public int getV() {
        return v;
    }

    public String getValue() {
        return value;
    }
}
