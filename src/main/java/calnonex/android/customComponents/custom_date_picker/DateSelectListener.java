/*
 * Receives the formatted date text after each pick; CustomDatePickerView ignores the returned
 * string.
 */
package calnonex.android.customComponents.custom_date_picker;

public interface DateSelectListener {
    String dateSelect(String date);
}
