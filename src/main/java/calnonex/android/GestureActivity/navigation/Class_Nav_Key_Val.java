package calnonex.android.GestureActivity.navigation;

/**
 * One entry of the drawer's view switcher: the label shown and the query text it stands for,
 * e.g. ("Direct reports", "direct_reportee=true") or ("Reporting Manager", "rel_id=43").
 */
public class Class_Nav_Key_Val {
    private String key;
    private String value;

    public Class_Nav_Key_Val(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
