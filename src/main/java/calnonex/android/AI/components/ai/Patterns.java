/*
 * Pairs one pattern string with its JSON array; the package-private constructor limits creation to
 * this package.
 */
package calnonex.android.AI.components.ai;

import org.json.JSONArray;

public class Patterns{
    String pattern;
    JSONArray sub_json;

    Patterns(String s,JSONArray j){
        pattern=s;
        sub_json=j;
    }

    public String getPattern() {
        return pattern;
    }

    public JSONArray getSubJSON() {
        return sub_json;
    }
}
