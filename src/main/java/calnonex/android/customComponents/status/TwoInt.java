/*
 * Immutable pair of a step's status code and whether it has a non-empty comment; Status uses it to
 * pick compact-strip icons.
 */
package calnonex.android.customComponents.status;

public class TwoInt {

    private int status;
    private boolean hasComment;

    public TwoInt(int status, boolean hasComment) {
        this.status = status;
        this.hasComment = hasComment;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHasComment() {
        return hasComment;
    }

}
