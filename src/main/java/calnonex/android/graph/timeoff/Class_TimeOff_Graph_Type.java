package calnonex.android.graph.timeoff;

/**
 * One leave type's part of a month's bar: its name, colour and value in hundredths of a day or
 * hour (150 stands for 1.5).
 */
public class Class_TimeOff_Graph_Type {

    private String title;
    private int color;
    private int v;

    public Class_TimeOff_Graph_Type(String title, int color, int v) {
        this.title = title;
        this.color = color;
        this.v = v;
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
}
