/*
 * Declares one callback that takes a scroll-request flag and returns a boolean.
 */
package calnonex.android.profile.listener;

public interface IsChildRequestScrollListener {
    boolean requestScroll(boolean requestScroll);
}
