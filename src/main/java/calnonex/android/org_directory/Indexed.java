package calnonex.android.org_directory;

/**
 * One side-bar entry: the letter of a contact and that contact's row position in the shown list.
 */
public class Indexed {

    private int index;
    private String name;

    public Indexed(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
