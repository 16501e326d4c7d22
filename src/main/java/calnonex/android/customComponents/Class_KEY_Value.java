/*
 * Serializable key/value pair that always stores its value as a string. The int and double
 * constructors convert with String.valueOf, so 5 becomes "5" and 5.0 becomes "5.0".
 */
package calnonex.android.customComponents;

import java.io.Serializable;

public class Class_KEY_Value implements Serializable{

    String key, val;

    public Class_KEY_Value(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public Class_KEY_Value(String key, int val) {
        this.key = key;
        this.val = String.valueOf(val);
    }

    public Class_KEY_Value(String key, double val) {
        this.key = key;
        this.val = String.valueOf(val);
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
