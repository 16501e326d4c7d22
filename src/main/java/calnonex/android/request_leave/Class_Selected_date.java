/*
 * Holds a start and an end value as longs, which are fixed by the constructor and read through
 * getters. Nothing checks their order.
 */
package calnonex.android.request_leave;

public class Class_Selected_date{
    long start_date;
    long end_date;

    public Class_Selected_date(long start_date, long end_date) {
        this.start_date = start_date;
        this.end_date = end_date;
    }

    public long getStart_date() {
        return start_date;
    }

    public long getEnd_date() {
        return end_date;
    }
}
