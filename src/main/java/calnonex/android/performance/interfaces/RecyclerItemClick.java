/*
 * Callback with two overloads that differ only in whether position arrives as an int or as a
 * String.
 */
package calnonex.android.performance.interfaces;

public interface RecyclerItemClick {
    void onRecyclerItemClick(int flag, String url, String id, int position);
    void onRecyclerItemClick(int flag, String url, String id, String position);
}
