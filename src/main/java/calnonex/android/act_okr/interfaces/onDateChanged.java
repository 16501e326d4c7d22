/*
 * Callback for reporting a changed start or end date as text.
 */
package calnonex.android.act_okr.interfaces;

public interface onDateChanged {
    void onStartDateChanged(String date);
    void onEndDateChanged(String date);
}
