/*
 * Pairs an attribute id with its name, set once by the package-private constructor and read
 * through the two getters.
 */
package calnonex.android.request_provision;

public class Class_Attributes {
    String attribute_id, attribute_name;

    Class_Attributes(String attribute_id, String attribute_name) {
        this.attribute_id = attribute_id;
        this.attribute_name = attribute_name;
    }

    public String getAttribute_id() {
        return attribute_id;
    }

    public String getAttribute_name() {
        return attribute_name;
    }
}
