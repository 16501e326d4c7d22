package calnonex.android.request_claim.smartScan.pattern;

import java.util.ArrayList;

/**
 * One date regex and the date formats tried, in order, on the text it matches.
 */
public class Patterns {
    private String pattern;
    private ArrayList<String> formats;

    public Patterns(String pattern, ArrayList<String> formats) {
        this.pattern = pattern;
        this.formats = formats;
    }

    public String getPattern() {
        return pattern;
    }

    public ArrayList<String> getFormats() {
        return formats;
    }
}
