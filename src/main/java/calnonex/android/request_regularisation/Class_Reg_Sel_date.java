/*
 * Holds a selected date range as two long values, set once in the constructor.
 */
package calnonex.android.request_regularisation;

public class Class_Reg_Sel_date {
    long start_date;
    long end_date;


    public Class_Reg_Sel_date(long start,long end) {
        this.start_date = start;
        this.end_date = end;
    }


    public long getStart_date() {
        return start_date;
    }

    public long getEnd_date() {
        return end_date;
    }
}
