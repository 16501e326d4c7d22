/*
 * Carries one leave selection: two boolean flags, a from/to pair of date strings, a from/to pair
 * of int selections and a from/to pair of hour strings, all exposed through getters and setters.
 * The date setters pass their argument through Constants.StringToDate with the YYYY_MM_DD and
 * DD_MM_YYYY constants, so those two fields hold the converted text. Every other setter stores its
 * argument as given.
 */
package calnonex.android.request_leave;

import calnonex.android.customComponents.Constants;

public class ClassDateOrHour {

    private boolean date_or_time_type = false;
    private boolean date_values_format = false;

    private String from_date_selected_value ;
    private String to_date_selected_value ;
    /**
     * -1 marks that no selection has been stored yet. The setters accept any int, including -1
     * again.
     */
    private int from_date_type_selected_value = -1;
    private int to_date_type_selected_value = -1;
    private String from_hour;
    private String to_hour ;

    public boolean isDate_or_time_type() {
        return date_or_time_type;
    }

    public void setDate_or_time_type(boolean date_or_time_type) {
        this.date_or_time_type = date_or_time_type;
    }

    public boolean isDate_values_format() {
        return date_values_format;
    }

    public void setDate_values_format(boolean date_values_format) {
        this.date_values_format = date_values_format;
    }

    public String getFrom_date_selected_value() {
        return from_date_selected_value;
    }

    public void setFrom_date_selected_value(String from_date_selected_value) {
        // The stored value is what StringToDate returns, so getFrom_date_selected_value does not
        // echo the argument back. Until this setter runs, the field is null.
        this.from_date_selected_value =  Constants.StringToDate(from_date_selected_value,
                Constants.YYYY_MM_DD, Constants.DD_MM_YYYY);
    }

    public String getTo_date_selected_value() {
        return to_date_selected_value;
    }

    public void setTo_date_selected_value(String to_date_selected_value) {
        // Uses the same conversion as the from date, so both ends are kept in one format.
        this.to_date_selected_value = Constants.StringToDate(to_date_selected_value,
                Constants.YYYY_MM_DD, Constants.DD_MM_YYYY);    }

    public int getFrom_date_type_selected_value() {
        return from_date_type_selected_value;
    }

    public void setFrom_date_type_selected_value(int from_date_type_selected_value) {
        this.from_date_type_selected_value = from_date_type_selected_value;
    }

    public int getTo_date_type_selected_value() {
        return to_date_type_selected_value;
    }

    public void setTo_date_type_selected_value(int to_date_type_selected_value) {
        this.to_date_type_selected_value = to_date_type_selected_value;
    }

    public String getFrom_hour() {
        return from_hour;
    }

    public void setFrom_hour(String from_hour) {
        this.from_hour = from_hour;
    }

    public String getTo_hour() {
        return to_hour;
    }

    public void setTo_hour(String to_hour) {
        this.to_hour = to_hour;
    }
}
