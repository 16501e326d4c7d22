package calnonex.android.request_regularisation;

/**
 * One compensatory-off credit a form offers: its label, shown in the credit spinner, and the days
 * it credits.
 */
public class CompOffCredit {
    private final String name;
    private final float value;

    public CompOffCredit(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
