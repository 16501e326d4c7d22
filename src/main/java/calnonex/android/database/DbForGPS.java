/*
 * Keeps GPS path data in a local SQLite file through one shared helper. getInstance hands out a
 * single instance bound to the application context, and onCreate and onUpgrade shape two tables.
 * insertPathTracker turns a LocationWithAddress into a path_tracker row tagged with a start/stop
 * value, and getAllPathPoints rebuilds LocationWithAddress objects from those rows in insertion
 * order, skipping imprecise fixes. clearAllData drops both tables and recreates them empty through
 * onCreate.
 */
package calnonex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;

import calnonex.android.sos.LocationWithAddress;

public class DbForGPS extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "odogps.db";
    private static DbForGPS sInstance;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers over
     * the same file.
     */
    public static synchronized DbForGPS getInstance(Context context) {

        // Use the application context, which will ensure that you 
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DbForGPS(context.getApplicationContext());
        }
        return sInstance;
    }

    public DbForGPS(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * lat, lng and acc are declared integer, but SQLite keeps a value that has no exact integer
     * form, such as 12.97, as a real number, so fractional coordinates survive.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table " + GPS_TABLE_NAME + " " +
                        "(id integer primary key AUTOINCREMENT," + GPS_COLUMN_LAT + " integer," + GPS_COLUMN_LNG + " integer," + GPS_COLUMN_ACC + " integer," + GPS_COLUMN_ADDRESS + " text," + GPS_COLUMN_DESCRIPTION + " text," + GPS_COLUMN_TIME + " text," + GPS_COLUMN_IS_CHECKIN + " integer)"
        );

        db.execSQL(
                "create table " + PATHTRACKER_TABLE_NAME + " " +
                        "(id integer primary key AUTOINCREMENT," + PATHTRACKER_COLUMN_LAT + " integer," + PATHTRACKER_COLUMN_LNG + " integer," + PATHTRACKER_COLUMN_ACC + " integer," + PATHTRACKER_COLUMN_TIME + " integer," + PATHTRACKER_COLUMN_START_STOP + " integer," + PATHTRACKER_COLUMN_PLACE_TEXT + " text," + PATHTRACKER_COLUMN_ADDRESS + " text," + PATHTRACKER_COLUMN_PARENT_ID + " text," + PATHTRACKER_COLUMN_CHILD_ID + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 file already has path_tracker, so the four later columns are added with
        // ALTER TABLE; existing rows keep their data and hold null in the new columns.
        if (oldVersion == 1 && newVersion == 2
                ) {
            db.execSQL("ALTER TABLE " + PATHTRACKER_TABLE_NAME + " ADD " + PATHTRACKER_COLUMN_PLACE_TEXT + " text;");
            db.execSQL("ALTER TABLE " + PATHTRACKER_TABLE_NAME + " ADD " + PATHTRACKER_COLUMN_ADDRESS + " text;");
            db.execSQL("ALTER TABLE " + PATHTRACKER_TABLE_NAME + " ADD " + PATHTRACKER_COLUMN_PARENT_ID + " text;");
            db.execSQL("ALTER TABLE " + PATHTRACKER_TABLE_NAME + " ADD " + PATHTRACKER_COLUMN_CHILD_ID + " text;");
        } else {
            // Any other version pair is rebuilt from scratch, deleting all stored GPS data.
            db.execSQL("DROP TABLE IF EXISTS " + GPS_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + PATHTRACKER_TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * The id comes from AUTOINCREMENT, so insertion order is also id order, which getAllPathPoints
     * uses for sorting.
     */
    public void insertPathTracker(LocationWithAddress locationWithAddress, int startStop) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(PATHTRACKER_COLUMN_LAT, locationWithAddress.getLocation().getLatitude());
        contentValues.put(PATHTRACKER_COLUMN_LNG, locationWithAddress.getLocation().getLongitude());
        contentValues.put(PATHTRACKER_COLUMN_ACC, locationWithAddress.getLocation().getAccuracy());
        contentValues.put(PATHTRACKER_COLUMN_TIME, locationWithAddress.getTimestamp());
        contentValues.put(PATHTRACKER_COLUMN_START_STOP, startStop);
        db.insert(PATHTRACKER_TABLE_NAME, null, contentValues);

    }

    public ArrayList<LocationWithAddress> getAllPathPoints() {
        ArrayList<LocationWithAddress> array_list = new ArrayList<LocationWithAddress>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Only fixes with accuracy below 200 are returned: one stored with 150 comes back, one
        // with 200 or 250 does not.
        Cursor res = db.rawQuery("select * from " + PATHTRACKER_TABLE_NAME + "  where " + PATHTRACKER_COLUMN_ACC + "<200 " + " order by " + PATHTRACKER_COLUMN_ID, null);
        // On an empty result the cursor already sits after the last row, so the loop never runs
        // and an empty list is returned.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            LocationWithAddress locationWithAddress = new LocationWithAddress();
            Location location = new Location("GPS");
            location.setLatitude(res.getDouble(res.getColumnIndex(PATHTRACKER_COLUMN_LAT)));
            location.setLongitude(res.getDouble(res.getColumnIndex(PATHTRACKER_COLUMN_LNG)));
            location.setAccuracy(res.getFloat(res.getColumnIndex(PATHTRACKER_COLUMN_ACC)));
            locationWithAddress.setLocation(location, "");
            locationWithAddress.setTimestamp(res.getLong(res.getColumnIndex(PATHTRACKER_COLUMN_TIME)));
            locationWithAddress.setDatabaseID(res.getLong(res.getColumnIndex(PATHTRACKER_COLUMN_ID)));
            locationWithAddress.setType(res.getInt(res.getColumnIndex(PATHTRACKER_COLUMN_START_STOP)));
            locationWithAddress.setPlaceId(res.getString(res.getColumnIndex(PATHTRACKER_COLUMN_PLACE_TEXT)));
            locationWithAddress.setAddress(res.getString(res.getColumnIndex(PATHTRACKER_COLUMN_ADDRESS)));
            array_list.add(locationWithAddress);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


    public void clearAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + GPS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PATHTRACKER_TABLE_NAME);
        onCreate(db);
    }

    private static final String GPS_TABLE_NAME = "odogps";
    private static final String GPS_COLUMN_ID = "id";
    private static final String GPS_COLUMN_LAT = "lat";
    private static final String GPS_COLUMN_LNG = "lng";
    private static final String GPS_COLUMN_ACC = "acc";
    private static final String GPS_COLUMN_ADDRESS = "address";
    private static final String GPS_COLUMN_DESCRIPTION = "description";
    private static final String GPS_COLUMN_TIME = "time";
    private static final String GPS_COLUMN_IS_CHECKIN = "is_check_in";



    /**
     * Schema SQL is built from these names, and onCreate runs only for new files, so renaming a
     * constant leaves existing files with the old column name.
     */
    private static final String PATHTRACKER_TABLE_NAME = "path_tracker";
    private static final String PATHTRACKER_COLUMN_ID = "id";
    private static final String PATHTRACKER_COLUMN_LAT = "lat";
    private static final String PATHTRACKER_COLUMN_LNG = "lng";
    private static final String PATHTRACKER_COLUMN_ACC = "acc";
    private static final String PATHTRACKER_COLUMN_ADDRESS = "address";
    private static final String PATHTRACKER_COLUMN_TIME = "time";
    private static final String PATHTRACKER_COLUMN_START_STOP = "type";

    private static final String PATHTRACKER_COLUMN_PLACE_TEXT = "title";
    private static final String PATHTRACKER_COLUMN_PARENT_ID = "p_id";
    private static final String PATHTRACKER_COLUMN_CHILD_ID = "c_id";
}
