/*
 * Declares a setter and getter pair for holding a NeedExpandListener.
 */
package calnonex.android.profile.listener;

public interface SupportNeedExpendListener {
    void setNeedExpendListener(NeedExpandListener listener);

    NeedExpandListener getNeedExpendListener();
}
