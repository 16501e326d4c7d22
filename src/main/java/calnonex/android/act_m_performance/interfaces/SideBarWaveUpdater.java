/*
 * Declares one callback that receives a whole list of OneOnOne entries at once.
 */
package calnonex.android.act_m_performance.interfaces;

import java.util.ArrayList;

import calnonex.android.act_m_performance.others.OneOnOne;

public interface SideBarWaveUpdater {
    void updateByList(ArrayList<OneOnOne> oneList);
}
