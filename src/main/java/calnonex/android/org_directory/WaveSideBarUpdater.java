/*
 * Callback that receives the contact list just displayed, so letter positions can be rebuilt.
 */
package calnonex.android.org_directory;

import java.util.ArrayList;

public interface WaveSideBarUpdater
{
    public void updateByList(ArrayList<Contact> contacts);
}
