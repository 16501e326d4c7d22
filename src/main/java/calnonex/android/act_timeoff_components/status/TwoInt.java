/*
 * Mutable holder of one status code and whether its entry has a non-empty comment; Status rewrites
 * the code when a previous status overrides the chain.
 */
package calnonex.android.act_timeoff_components.status;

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

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHasComment() {
        return hasComment;
    }
}
