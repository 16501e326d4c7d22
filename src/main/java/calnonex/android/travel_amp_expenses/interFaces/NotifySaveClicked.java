/*
 * Callback contract that hands its implementer a fare id and an integer position.
 */
package calnonex.android.travel_amp_expenses.interFaces;

public interface NotifySaveClicked {
    public void saveClicked(String fareId,int position);
}
