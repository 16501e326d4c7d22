/*
 * Contract for holding a selected item index and acting on it.
 */
package calnonex.android.act_m_provision.components;

public interface InterfaceUnselect {
    int getSelectedItem();
    void setSelectedItem(int i);
    void handleSelectedPos();

}
