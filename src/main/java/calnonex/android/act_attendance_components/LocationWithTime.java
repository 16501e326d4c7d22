package calnonex.android.act_attendance_components;

/**
 * One punch of the local store (DbForLocalClockIn): the punch JSON as text, its time, the synced
 * flag, the row id and the two reminder flags.
 */
public class LocationWithTime {
    private int id;
    private String data;
    private long time;
    private int synced;
    private int notification_5HR;
    private int notification_1HR;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public void setNotification_5HR(int notification_5HR) {
        this.notification_5HR = notification_5HR;
    }

    public void setNotification_1HR(int notification_1HR) {
        this.notification_1HR = notification_1HR;
    }
}
