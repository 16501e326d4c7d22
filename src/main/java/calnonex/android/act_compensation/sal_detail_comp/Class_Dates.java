package calnonex.android.act_compensation.sal_detail_comp;

/**
 * One spinner entry: the text shown and the number it stands for (a year or a month).
 */
public class Class_Dates {
    String name;
    int value;

    public Class_Dates(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
