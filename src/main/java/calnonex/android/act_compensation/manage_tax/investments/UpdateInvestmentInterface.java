/*
 * Lets form rows tell their host to recompute claimed or declared totals.
 */
package calnonex.android.act_compensation.manage_tax.investments;

public interface UpdateInvestmentInterface {
    public void updateApproved();
    public void updateInvestments();
}
