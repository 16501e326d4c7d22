package calnonex.android.customComponents.bottom_fragment;

/**
 * What a BottomFragment lists: its title and the people as the text of a JSON array.
 */
public class Class_Status {

    private final String title;
    private final String data;

    public Class_Status(String title, String data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }
}
