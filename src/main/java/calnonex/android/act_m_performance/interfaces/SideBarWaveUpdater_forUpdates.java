/*
 * Declares one callback that receives a whole list of Updates entries at once.
 */
package calnonex.android.act_m_performance.interfaces;

import java.util.ArrayList;

import calnonex.android.act_m_performance.others.Updates;

public interface SideBarWaveUpdater_forUpdates {
    void updateByList(ArrayList<Updates> oneList);
}
