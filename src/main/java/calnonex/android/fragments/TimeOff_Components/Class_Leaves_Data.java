package calnonex.android.fragments.TimeOff_Components;

/**
 * One leave in a month's bar of the leave bar chart: its type (which picks the colour), its value
 * in grid rows, its title and the date it starts from.
 */
public class Class_Leaves_Data {

    private int type;
    private int value;
    private String title;
    private String from;

    public Class_Leaves_Data(int type, int value, String title, String from) {
        this.type = type;
        this.value = value;
        this.title = title;
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }
}
