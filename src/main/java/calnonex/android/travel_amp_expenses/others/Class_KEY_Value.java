/*
 * Pairs a key with a value kept as text. Number and boolean overloads convert through
 * String.valueOf, so 2.5 becomes "2.5" and 3 becomes "3". The key-only constructor leaves val
 * null.
 */
package calnonex.android.travel_amp_expenses.others;

public class Class_KEY_Value {
    private String key,val;
    public Class_KEY_Value(String key,double val){
        this.key=key;
        this.val=String.valueOf(val);
    }
    public Class_KEY_Value(String key,int val){
        this.key=key;
        this.val=String.valueOf(val);
    }
    public Class_KEY_Value(String key,String val){
        this.key=key;
        this.val=val;
    }
    public Class_KEY_Value(String key,boolean val){
        this.key=key;
        this.val=String.valueOf(val);
    }
    public Class_KEY_Value(String key){
        this.key=key;
    }
    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
