/*
 * Single no-argument callback, onDataUpdate, that passes no data to the implementer.
 */
package calnonex.android.performance;

public interface NotifyToFragment {
    public void onDataUpdate();
}
