/*
 * Pairs an option's display name with its identifier; the adapter in this package reads the name
 * field directly.
 */
package calnonex.android.fragments_manager.Lnd_Components;

public class Options {
    String name;
    String _id;

    public Options(String name, String _id) {
        this.name = name;
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public String get_id() {
        return _id;
    }
}
