/*
 * Callback told true when a BottomFragment is shown and false when it is destroyed.
 */
package calnonex.android.customComponents.bottom_fragment;

public interface InterfaceSheetShowing {
    void notifyShowing(boolean ok);
}
