/*
 * Keeps a local SQLite log of automatic check-in and check-out events, each with location,
 * address, time, shift fields and a synced flag. New events arrive through insertFastCheck, which
 * stores an event only when the in/out state kept in preferences changes. Unsynced rows are read
 * in id order, up to 100 at a time, then marked synced up to a given id and pruned by shift end
 * time. getCurrentClockInState reads the rows of the shift stored in preferences and chooses
 * between the earliest local entry and a given clock-in time.
 */
package calnonex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;

import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.fragments.Attendance_Components.AutoClockIn.LocalClassClockIn;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.sos.LocationWithAddress;

public class DbForAutoClockIn extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "auto_clock_in.db";
    private static final String ATTENDANCE_TABLE_NAME = "attendance";
    private static final String ATTENDANCE_COLUMN_ID = "id";
    private static final String ATTENDANCE_COLUMN_LAT = "lat";
    private static final String ATTENDANCE_COLUMN_LNG = "lng";
    private static final String ATTENDANCE_COLUMN_ACC = "acc";
    private static final String ATTENDANCE_COLUMN_ADDRESS = "address";
    private static final String ATTENDANCE_COLUMN_DESCRIPTION = "description";
    private static final String ATTENDANCE_COLUMN_TIME = "time";
    private static final String ATTENDANCE_COLUMN_IS_CHECKIN = "is_check_in";
    private static final String ATTENDANCE_COLUMN_SHIFT_END_TIME = "shift_end_time";
    private static final String ATTENDANCE_COLUMN_SHIFT_ID = "shift_id";
    private static final String ATTENDANCE_COLUMN_SHIFT_DATE = "shift_date";
    private static final String ATTENDANCE_COLUMN_SYNCED = "synced";


    /**
     * Shared helper handed out by getInstance; the public constructor can still create separate
     * instances.
     */
    private static DbForAutoClockIn sInstance;


    /**
     * synchronized so two threads calling at once cannot both see null and each create a helper.
     */
    public static synchronized DbForAutoClockIn getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DbForAutoClockIn(context.getApplicationContext());
        }
        return sInstance;
    }

    public DbForAutoClockIn(Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops the table.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // synced defaults to 0, so every inserted row starts unsynced until updateSyncedCheckIns
        // marks it. AUTOINCREMENT makes ids grow in insert order, which the id ordering and the
        // "id <=" sync cutoff rely on.
        db.execSQL("create table " + ATTENDANCE_TABLE_NAME + " (" +
                ATTENDANCE_COLUMN_ID + " integer primary key AUTOINCREMENT," +
                ATTENDANCE_COLUMN_LAT + " integer," +
                ATTENDANCE_COLUMN_LNG + " integer," +
                ATTENDANCE_COLUMN_ACC + " integer," +
                ATTENDANCE_COLUMN_ADDRESS + " text," +
                ATTENDANCE_COLUMN_DESCRIPTION + " text," +
                ATTENDANCE_COLUMN_TIME + " integer," +
                ATTENDANCE_COLUMN_IS_CHECKIN + " integer," +
                ATTENDANCE_COLUMN_SHIFT_END_TIME + " integer," +
                ATTENDANCE_COLUMN_SHIFT_ID + " string," +
                ATTENDANCE_COLUMN_SHIFT_DATE + " integer," +
                ATTENDANCE_COLUMN_SYNCED + " integer default 0" +
                ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every stored row, synced or not, before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCE_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns the new row id, or 0 when the event is skipped; SQLiteDatabase.insert itself returns
     * -1 when the insert fails.
     */
    public long insertFastCheck
            (Context context, LocationWithAddress location) {
        //only store if previous and current cit status are different
        if (Preferences.readBoolean(context, Constants.AutoCheckInIsEntry, false) != location.ischeckIn()) {
            // The preference is written before the insert, so it holds the new state whatever
            // insert returns.
            Preferences.writeBoolean(context, Constants.AutoCheckInIsEntry, location.ischeckIn());
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ATTENDANCE_COLUMN_LAT, location.getLocation().getLatitude());
            contentValues.put(ATTENDANCE_COLUMN_LNG, location.getLocation().getLongitude());
            contentValues.put(ATTENDANCE_COLUMN_ACC, location.getLocation().getAccuracy());
            contentValues.put(ATTENDANCE_COLUMN_ADDRESS, location.getAddress());
            contentValues.put(ATTENDANCE_COLUMN_DESCRIPTION, location.getDescription());
            contentValues.put(ATTENDANCE_COLUMN_TIME, location.getTimestamp());
            // ContentValues stores the Boolean as 1 or 0, and the readers turn it back with "==
            // 1".
            contentValues.put(ATTENDANCE_COLUMN_IS_CHECKIN, location.ischeckIn());
            contentValues.put(ATTENDANCE_COLUMN_SHIFT_END_TIME, location.getShift_end_time());
            contentValues.put(ATTENDANCE_COLUMN_SHIFT_ID, location.getShift_id());
            contentValues.put(ATTENDANCE_COLUMN_SHIFT_DATE, location.getShift_date());
            return db.insert(ATTENDANCE_TABLE_NAME, null, contentValues);
        } else {
            return 0;
        }
    }

    public long getDataCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts only rows that are still unsynced, by loading them and taking the cursor's row
        // count.
        Cursor numRows = db.rawQuery("SELECT  * FROM " + ATTENDANCE_TABLE_NAME + " where "
                + ATTENDANCE_COLUMN_SYNCED + " = 0", null);
        int count = numRows.getCount();
        numRows.close();
        return count;
    }

    public ArrayList<LocationWithAddress> getLastStoredValue() {
        ArrayList<LocationWithAddress> array_list = new ArrayList<LocationWithAddress>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Descending id with LIMIT 1 gives at most one row, the newest one whether synced or not;
        // an empty table yields an empty list.
        Cursor res = db.rawQuery("select * from " +
                ATTENDANCE_TABLE_NAME + " order by " + ATTENDANCE_COLUMN_ID + " desc Limit 1", null);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            LocationWithAddress locationWithAddress = new LocationWithAddress();
            Location location = new Location("GPS");
            location.setLatitude(res.getDouble(res.getColumnIndex(ATTENDANCE_COLUMN_LAT)));
            location.setLongitude(res.getDouble(res.getColumnIndex(ATTENDANCE_COLUMN_LNG)));
            // Accuracy is stored as REAL and read back with getFloat, so 12.7 stays 12.7.
            location.setAccuracy(res.getFloat(res.getColumnIndex(ATTENDANCE_COLUMN_ACC)));
            locationWithAddress.setLocation(location, res.getString(res.getColumnIndex(ATTENDANCE_COLUMN_ADDRESS)));
            locationWithAddress.setTimestamp(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME)));
            locationWithAddress.setIscheckIn(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_IS_CHECKIN)) == 1);
            // The row id is carried on each object; updateSyncedCheckIns compares against this
            // kind of id.
            locationWithAddress.setDatabaseID(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_ID)));
            locationWithAddress.setShift_end_time(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_END_TIME)));
            locationWithAddress.setShift_id(res.getString(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_ID)));
            locationWithAddress.setShift_date(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_DATE)));
            array_list.add(locationWithAddress);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<LocationWithAddress> getAllPathPointsLimit100() {
        ArrayList<LocationWithAddress> array_list = new ArrayList<LocationWithAddress>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the oldest unsynced rows first, in ascending id order, at most 100 per call;
        // later rows wait until these are marked synced.
        Cursor res = db.rawQuery("select * from " +
                ATTENDANCE_TABLE_NAME + " where " + ATTENDANCE_COLUMN_SYNCED + " = 0 order by " + ATTENDANCE_COLUMN_ID + " " +
                " Limit 100", null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            LocationWithAddress locationWithAddress = new LocationWithAddress();
            Location location = new Location("GPS");
            location.setLatitude(res.getDouble(res.getColumnIndex(ATTENDANCE_COLUMN_LAT)));
            location.setLongitude(res.getDouble(res.getColumnIndex(ATTENDANCE_COLUMN_LNG)));
            location.setAccuracy(res.getFloat(res.getColumnIndex(ATTENDANCE_COLUMN_ACC)));
            locationWithAddress.setLocation(location, res.getString(res.getColumnIndex(ATTENDANCE_COLUMN_ADDRESS)));
            locationWithAddress.setTimestamp(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME)));
            locationWithAddress.setIscheckIn(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_IS_CHECKIN)) == 1);
            locationWithAddress.setDatabaseID(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_ID)));
            locationWithAddress.setShift_end_time(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_END_TIME)));
            locationWithAddress.setShift_id(res.getString(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_ID)));
            locationWithAddress.setShift_date(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_DATE)));
            array_list.add(locationWithAddress);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Marks every row with an id up to and including last_synced_checkin_id as synced, whatever
     * its shift, then prunes. Example: with unsynced ids 4 to 9 and a cutoff of 6, ids 7 to 9 stay
     * unsynced; the prune then deletes synced rows whose shift_end_time is below shift_end_time.
     */
    public void updateSyncedCheckIns(long last_synced_checkin_id,long shift_end_time) {
        ContentValues cv = new ContentValues();
        cv.put(ATTENDANCE_COLUMN_SYNCED, 1);

        SQLiteDatabase db = this.getReadableDatabase();
        // setTransactionSuccessful before endTransaction commits the update; without it the update
        // would be rolled back.
        db.beginTransaction();
        db.update(ATTENDANCE_TABLE_NAME, cv, ATTENDANCE_COLUMN_ID + " <= " + last_synced_checkin_id, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        removeCheckIns(shift_end_time);
    }

    //remove those chekins which are synced and which have shift_end_time less then current shift end time
    public void removeCheckIns(long shift_end_time) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        db.delete(ATTENDANCE_TABLE_NAME,ATTENDANCE_COLUMN_SHIFT_END_TIME + " < " + shift_end_time + " AND " +
                        ATTENDANCE_COLUMN_SYNCED + " = 1"
                ,null);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Drops and recreates the table, removing every row, unsynced ones included.
     */
    public void clearAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCE_TABLE_NAME);
        onCreate(db);
    }

    public LocalClassClockIn getCurrentClockInState(Context context, Class_ClockInTime class_clockInTime) {
        // With auto check-in off, the given clock-in time is wrapped and returned without touching
        // the database.
        if (Preferences.readBoolean(context, Constants.AUTO_CHECKIN_ENABLED, false)) {
            // The shift time is kept as a string preference with default "0"; Long.parseLong
            // throws NumberFormatException on any non-numeric value.
            long AutoCheckInShiftTime = Long.parseLong(Preferences.readString(context, Constants.AutoCheckInShiftTime, "0"));

            SQLiteDatabase db = this.getReadableDatabase();
            ArrayList<LocationWithAddress> array_list = new ArrayList<LocationWithAddress>();

            // Reads only rows whose shift_end_time equals the stored shift time, oldest first,
            // synced or not.
            Cursor res = db.rawQuery("select * from " +
                    ATTENDANCE_TABLE_NAME + " where " + ATTENDANCE_COLUMN_SHIFT_END_TIME + " = " + AutoCheckInShiftTime +
                    " order by " + ATTENDANCE_COLUMN_ID, null);
            res.moveToFirst();

            while (res.isAfterLast() == false) {
                LocationWithAddress locationWithAddress = new LocationWithAddress();
                Location location = new Location("GPS");
                location.setLatitude(res.getDouble(res.getColumnIndex(ATTENDANCE_COLUMN_LAT)));
                location.setLongitude(res.getDouble(res.getColumnIndex(ATTENDANCE_COLUMN_LNG)));
                location.setAccuracy(res.getFloat(res.getColumnIndex(ATTENDANCE_COLUMN_ACC)));
                locationWithAddress.setLocation(location, res.getString(res.getColumnIndex(ATTENDANCE_COLUMN_ADDRESS)));
                locationWithAddress.setTimestamp(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME)));
                locationWithAddress.setIscheckIn(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_IS_CHECKIN)) == 1);
                locationWithAddress.setDatabaseID(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_ID)));
                locationWithAddress.setShift_end_time(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_END_TIME)));
                locationWithAddress.setShift_id(res.getString(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_ID)));
                locationWithAddress.setShift_date(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_SHIFT_DATE)));
                array_list.add(locationWithAddress);
                res.moveToNext();
            }
            res.close();

            if (array_list.size() > 0) {
                // if the last stored entry is a check in
                if (array_list.get(array_list.size() - 1).ischeckIn()) {
                    // Takes the earliest row of this shift, not the newest row tested just above.
                    LocationWithAddress locationWithAddress = array_list.get(0);
                    LocalClassClockIn localClassClockIn = new LocalClassClockIn(
                            locationWithAddress
                    );

                    // use the first local check in of this shift only if it is later than the given clock in time
                    if (localClassClockIn.getClock_in_second() > class_clockInTime.getClock_in_second()) {
                        return localClassClockIn;
                    } else {
                        return new LocalClassClockIn(class_clockInTime);

                    }

                } else {
                    // The newest row of the shift is a check-out, so the given time is used.
                    return new LocalClassClockIn(class_clockInTime);
                }
            } else {
                // No rows match this shift, so the given time is used.
                return new LocalClassClockIn(class_clockInTime);
            }
        } else {
            return new LocalClassClockIn(class_clockInTime);
        }
    }
}
