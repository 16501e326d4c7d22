/*
 * End date and day-type code/label pairs for day-based leave; code 1 is the first choice.
 */
package calnonex.android.request_leave.AI_Components;

public class DurationTypeDate {
    public String end_date = "";
    public long end_date1 = 0;
    public int start_date_type = 1;
    public String start_date_type_T = "Full Day";
    public int end_date_type = 1;
    public String end_date_type_T = "Full Day";
}
