/*
 * Single callback, which Mutiple_Approve_Reject_Leave implements to recount selections.
 */
package calnonex.android.act_m_timeoff.components;

public interface UpdateSelectInterface {
    public void update();
}
