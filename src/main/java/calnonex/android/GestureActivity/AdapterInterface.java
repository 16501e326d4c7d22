/*
 * Lets fragments register their title and back-press handlers with the host, and Detail_page
 * registers itself in onAttach.
 */
package calnonex.android.GestureActivity;

public interface AdapterInterface {
    void setTitleInterface(DetailPageInterface.HandleTitleAndFragment frag);
    void setBackInterface(Back_Drag_Drop_Interface.BackPress_Drag_Drop frag);
}
