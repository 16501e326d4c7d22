package calnonex.android.resources;

/**
 * One level of the path shown above the list: the folder id ("" for the top) and its title.
 */
public class Class_BackStack {
    String id;
    String title;

    public Class_BackStack(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
