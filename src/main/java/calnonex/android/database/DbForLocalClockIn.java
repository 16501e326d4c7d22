/*
 * Stores attendance punches in SQLite until they are synced. insertPunch appends a row with a
 * synced flag. getAllPathPoints, getAllPathPointsIn24Hr, getFirstPendingItem and getDataCount look
 * only at rows still marked 0, and updateSyncedPunches flips rows to 1 up to a given id.
 * removePunches prunes synced rows older than a cutoff, so pending rows are deleted only by
 * clearAllData or a schema upgrade. Two per-row flags record whether each of two notifications has
 * been issued, and they are set one row at a time.
 */
package calnonex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import calnonex.android.act_attendance_components.LocationWithTime;

public class DbForLocalClockIn extends SQLiteOpenHelper {


    // If you change the database schema, you must increment the database version
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "local_clock_in.db";
    private static final String ATTENDANCE_TABLE_NAME = "attendance";
    private static final String ATTENDANCE_COLUMN_ID = "id";
    private static final String ATTENDANCE_DATA = "data";
    private static final String ATTENDANCE_COLUMN_TIME = "time";
    private static final String ATTENDANCE_COLUMN_SYNCED = "synced";
    private static final String ATTENDANCE_COLUMN_NOTIFICATION_5HR = "notification_5HR";
    private static final String ATTENDANCE_COLUMN_NOTIFICATION_1HR = "notification_1HR";
    private static DbForLocalClockIn sInstance;

    /**
     * Synchronized lazy creation, so concurrent first calls share one helper bound to the
     * application context.
     */
    public static synchronized DbForLocalClockIn getInstance(Context context) {

        // Use the application context, which will ensure that you 
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DbForLocalClockIn(context.getApplicationContext());
        }
        return sInstance;
    }

    public DbForLocalClockIn(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synced and both notification columns default to 0, so a fresh row counts as pending with no
     * notification sent unless the insert sets them.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table " + ATTENDANCE_TABLE_NAME + " " +
                        "(id integer primary key AUTOINCREMENT," + ATTENDANCE_DATA + " text," + ATTENDANCE_COLUMN_TIME + " integer," + ATTENDANCE_COLUMN_SYNCED + " integer default 0," +ATTENDANCE_COLUMN_NOTIFICATION_5HR+" integer default 0,"+ATTENDANCE_COLUMN_NOTIFICATION_1HR+" integer default 0)"

        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCE_TABLE_NAME);
        onCreate(db);
    }

    public void insertPunch(String punch, long time, int synced) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(ATTENDANCE_DATA, punch);
        contentValues.put(ATTENDANCE_COLUMN_TIME, time);
        contentValues.put(ATTENDANCE_COLUMN_SYNCED, synced);
        db.insert(ATTENDANCE_TABLE_NAME, null, contentValues);

        // After recording a delivered punch, older delivered rows are pruned. The cutoff is the
        // punch's own time with a strict less-than, so the new row stays: inserting at time 5000
        // deletes synced rows at 4999 or earlier and keeps those at 5000 and all unsynced rows.
        if (synced == 1) {
            removePunches(time);
        }

    }


    public long getDataCount() {
        // Fetches every pending row and returns the cursor's row count, which equals the size of
        // the list getAllPathPoints returns.
        String countQuery = "SELECT  * FROM " + ATTENDANCE_TABLE_NAME + " where " + ATTENDANCE_COLUMN_SYNCED + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<LocationWithTime> getAllPathPoints() {
        ArrayList<LocationWithTime> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + ATTENDANCE_TABLE_NAME + " where " + ATTENDANCE_COLUMN_SYNCED + " = 0 order by " + ATTENDANCE_COLUMN_ID, null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            LocationWithTime locationWithTime = new LocationWithTime();
            locationWithTime.setData(res.getString(res.getColumnIndex(ATTENDANCE_DATA)));
            locationWithTime.setTime(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME)));
            locationWithTime.setSynced(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_SYNCED)));
            locationWithTime.setId(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_ID)));
            locationWithTime.setNotification_5HR(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_NOTIFICATION_5HR)));
            locationWithTime.setNotification_1HR(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_NOTIFICATION_1HR)));

            array_list.add(locationWithTime);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


    public ArrayList<LocationWithTime> getAllPathPointsIn24Hr(long time) {
        ArrayList<LocationWithTime> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The cutoff comes from the caller and is strict: with time 1000, a punch at 1000 is
        // excluded and one at 1001 is included.
        Cursor res = db.rawQuery("select * from " + ATTENDANCE_TABLE_NAME + " where " + ATTENDANCE_COLUMN_SYNCED + " = 0" + " AND " + ATTENDANCE_COLUMN_TIME + " > " + time + " order by " + ATTENDANCE_COLUMN_ID, null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            LocationWithTime locationWithTime = new LocationWithTime();
            locationWithTime.setData(res.getString(res.getColumnIndex(ATTENDANCE_DATA)));
            locationWithTime.setTime(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME)));
            locationWithTime.setSynced(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_SYNCED)));
            locationWithTime.setId(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_ID)));
            locationWithTime.setNotification_5HR(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_NOTIFICATION_5HR)));
            locationWithTime.setNotification_1HR(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_NOTIFICATION_1HR)));

            array_list.add(locationWithTime);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Marks every row with id up to and including lastPunchId as synced, then prunes. The update
     * comes first so rows synced in this call and older than removeBefore go at once: with ids 1
     * to 3, lastPunchId 2 and removeBefore above the times of ids 1 and 2, both are marked and
     * removed while id 3 stays pending.
     */
    public void updateSyncedPunches(long lastPunchId, long removeBefore) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(ATTENDANCE_COLUMN_SYNCED, 1);


        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        db.update(ATTENDANCE_TABLE_NAME, contentValues, ATTENDANCE_COLUMN_ID + " <= " + lastPunchId, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        removePunches(removeBefore);
    }


    /**
     * Deletes only synced rows whose time is strictly below removeBefore; pending rows are never
     * touched here, however old.
     */
    public void removePunches(long removeBefore) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        db.delete(ATTENDANCE_TABLE_NAME, ATTENDANCE_COLUMN_TIME + " < " + removeBefore + " AND " + ATTENDANCE_COLUMN_SYNCED + " = 1", null);
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Drops and recreates the table, discarding pending punches as well as synced ones.
     */
    public void clearAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCE_TABLE_NAME);
        onCreate(db);
    }


    public long getLastPunchTime() {
        // Takes the newest row by id, synced or not.
        String countQuery = "SELECT * FROM " + ATTENDANCE_TABLE_NAME + " ORDER BY ID" + " DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(countQuery, null);
        res.moveToFirst();

        long result = 0l;
        // On an empty table the cursor has no row, so the read throws and the catch leaves the
        // result at 0; an empty table then looks the same as a stored time of 0.
        try {
            result = res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME));
        } catch (Exception e) {

        }

        res.close();
        return result;
    }

    /**
     * Returns the synced flag of the newest row, and 0 when the table is empty through the same
     * catch as getLastPunchTime.
     */
    public int getLastSyncedType() {
        String countQuery = "SELECT * FROM " + ATTENDANCE_TABLE_NAME + " ORDER BY ID" + " DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(countQuery, null);
        res.moveToFirst();

        int result = 0;
        try {
            result = res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_SYNCED));
        } catch (Exception e) {

        }

        res.close();
        return result;
    }


    /**
     * Reads the oldest pending row by id. When nothing is pending or the query fails, the result
     * is a new LocationWithTime with no setters called, never null, so callers must inspect its
     * fields. The notification flags are not read here.
     */
    public LocationWithTime getFirstPendingItem() {

        LocationWithTime locationWithTime = new LocationWithTime();
        try {
            String countQuery = "SELECT * FROM " + ATTENDANCE_TABLE_NAME + " where " + ATTENDANCE_COLUMN_SYNCED + " = 0" + " ORDER BY ID ASC LIMIT 1";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(countQuery, null);
            if (res.moveToFirst()) {
                locationWithTime.setData(res.getString(res.getColumnIndex(ATTENDANCE_DATA)));
                locationWithTime.setTime(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME)));
                locationWithTime.setSynced(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_SYNCED)));
                locationWithTime.setId(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_ID)));
            }

            res.close();
        } catch (Exception e) {

        }

        return locationWithTime;
    }





    public ArrayList<LocationWithTime> getAllNotificationPoints(long fromTime, long toTime) {
        ArrayList<LocationWithTime> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // fromTime is the upper bound and toTime the lower, both strict: with fromTime 1000 and
        // toTime 500 a row qualifies with time 501 to 999. Rows whose 5HR flag is already 1 are
        // excluded; the 1HR flag is not filtered.
        Cursor res = db.rawQuery("select * from " + ATTENDANCE_TABLE_NAME + " where " + ATTENDANCE_COLUMN_SYNCED + " = 0" + " AND " + ATTENDANCE_COLUMN_NOTIFICATION_5HR + " = 0" + " AND " + ATTENDANCE_COLUMN_TIME + " < " + fromTime + " AND " + ATTENDANCE_COLUMN_TIME + " > " + toTime + " order by " + ATTENDANCE_COLUMN_ID, null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            LocationWithTime locationWithTime = new LocationWithTime();
            locationWithTime.setData(res.getString(res.getColumnIndex(ATTENDANCE_DATA)));
            locationWithTime.setTime(res.getLong(res.getColumnIndex(ATTENDANCE_COLUMN_TIME)));
            locationWithTime.setSynced(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_SYNCED)));
            locationWithTime.setId(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_ID)));
            locationWithTime.setNotification_5HR(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_NOTIFICATION_5HR)));
            locationWithTime.setNotification_1HR(res.getInt(res.getColumnIndex(ATTENDANCE_COLUMN_NOTIFICATION_1HR)));

            array_list.add(locationWithTime);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


    /**
     * Sets the 5HR flag on the one row with that id, so getAllNotificationPoints stops returning
     * it; an unknown id updates nothing.
     */
    public void updateNotification5HR(long lastPunchId) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(ATTENDANCE_COLUMN_NOTIFICATION_5HR, 1);


        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        db.update(ATTENDANCE_TABLE_NAME, contentValues, ATTENDANCE_COLUMN_ID + " = " + lastPunchId, null);
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Same as updateNotification5HR but for the 1HR flag, which no query in this class filters on.
     */
    public void updateNotification1HR(long lastPunchId) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(ATTENDANCE_COLUMN_NOTIFICATION_1HR, 1);


        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        db.update(ATTENDANCE_TABLE_NAME, contentValues, ATTENDANCE_COLUMN_ID + " = " + lastPunchId, null);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
