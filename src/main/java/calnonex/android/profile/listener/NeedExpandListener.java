/*
 * Declares a single no-argument callback, needExpand, for implementers to handle.
 */
package calnonex.android.profile.listener;

public interface NeedExpandListener {
    void needExpand();
}
