package calnonex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import calnonex.android.drag_drop.CardsDataProvider;
import calnonex.android.permissions.My_Permissions;

/**
 * Stores dashboard cards per section (type), keyed by a fixed constid, with position giving their
 * order inside the section and separate enabled and permission flags.
 */
public class DbForDragDrop extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DragDrop.db";
    private static final String DRAG_DROP_TABLE_NAME = "dragdrop";
    private static final String DRAG_DROP_COLUMN_ID = "id";
    private static final String DRAG_DROP_COLUMN_CONST_ID = "constid";
    private static final String DRAG_DROP_COLUMN_TYPE = "type";
    private static final String DRAG_DROP_COLUMN_POSITION = "position";
    private static final String DRAG_DROP_COLUMN_TEXT = "text";
    private static final String DRAG_DROP_COLUMN_STATE = "enabled";
    private static final String DRAG_DROP_COLUMN_PERMISSION = "permission";

    public DbForDragDrop(Context context) {
        // onUpgrade drops the table, so a version change discards saved order and flags until rows
        // are inserted again.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // constid is the primary key, so inserting an existing id fails and leaves the old row in
        // place.
        db.execSQL("create table " + DRAG_DROP_TABLE_NAME + " (" +
                DRAG_DROP_COLUMN_CONST_ID + " integer primary key," +
                DRAG_DROP_COLUMN_TYPE + " integer," +
                DRAG_DROP_COLUMN_POSITION + " integer," +
                DRAG_DROP_COLUMN_TEXT + " text," +
                DRAG_DROP_COLUMN_STATE + " integer," +
                DRAG_DROP_COLUMN_PERMISSION + " integer" +
                ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DRAG_DROP_TABLE_NAME);
        onCreate(db);
    }

    public void insertInfo
            (int id, int type, int position, String text, boolean enabled, boolean permission) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DRAG_DROP_COLUMN_CONST_ID, id);
        contentValues.put(DRAG_DROP_COLUMN_TYPE, type);
        contentValues.put(DRAG_DROP_COLUMN_POSITION, position);
        contentValues.put(DRAG_DROP_COLUMN_TEXT, text);
        contentValues.put(DRAG_DROP_COLUMN_STATE, enabled ? 1 : 0);
        contentValues.put(DRAG_DROP_COLUMN_PERMISSION, permission ? 1 : 0);
        db.insert(DRAG_DROP_TABLE_NAME, null, contentValues);
    }

    public boolean updateInfoEnabled(int id, boolean enabled) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DRAG_DROP_COLUMN_STATE, enabled ? 1 : 0);
        // Always returns true, even when no row has this constid.
        db.update(DRAG_DROP_TABLE_NAME, contentValues, DRAG_DROP_COLUMN_CONST_ID + " = ? ", new String[]{Long.toString(id)});
        return true;
    }

    /**
     * Always returns true; the position is stored as given and not checked against other cards.
     */
    public boolean updateInfoPosition(int id, long position) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DRAG_DROP_COLUMN_POSITION, position);
        db.update(DRAG_DROP_TABLE_NAME, contentValues, DRAG_DROP_COLUMN_CONST_ID + " = ? ", new String[]{Long.toString(id)});
        return true;
    }

    private ArrayList<CardsDataProvider.ConcreteData> getAllConcreteData(int section) {
        ArrayList<CardsDataProvider.ConcreteData> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + DRAG_DROP_TABLE_NAME + " WHERE " +
                DRAG_DROP_COLUMN_TYPE + " = " + section + " order by " + DRAG_DROP_COLUMN_POSITION, null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            CardsDataProvider.ConcreteData concreteData;
            // Cards without permission are skipped, so the list can be shorter than the section
            // and positions can have gaps, e.g. 0, 2, 3.
            if (res.getInt(res.getColumnIndex(DRAG_DROP_COLUMN_PERMISSION)) != 0) {
                concreteData =
                        new CardsDataProvider.ConcreteData(res.getInt(res.getColumnIndex(DRAG_DROP_COLUMN_POSITION)),
                                0, res.getInt(res.getColumnIndex(DRAG_DROP_COLUMN_CONST_ID)),
                                res.getString(res.getColumnIndex(DRAG_DROP_COLUMN_TEXT)),
                                res.getInt(res.getColumnIndex(DRAG_DROP_COLUMN_STATE)) != 0);
                array_list.add(concreteData);
            }
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<CardsDataProvider.ConcreteData> getMainAllConcreteData(int section) {
        return getAllConcreteData(section);
    }

    public void resetTable(My_Permissions my_permissions) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows are cleared first because the constid primary key would reject the reinserts.
        db.execSQL("delete from " + DRAG_DROP_TABLE_NAME);
        // Call order sets default positions 0, 1, 2 and so on within each section; constids are
        // not contiguous and must stay fixed, since updates address rows by them. Every card
        // starts enabled; permission comes from my_permissions.
        insertInfo(0, 0, 0, "Attendance", true, my_permissions.isEmp_attendance());
        insertInfo(1, 0, 1, "Leave", true, my_permissions.isEmp_time_off());
        insertInfo(2, 0, 2, "Compensation", true, my_permissions.isEmp_compensation());
        insertInfo(3, 0, 3, "Calendar", true, my_permissions.isEmp_calendar());
        insertInfo(4, 0, 4, "People", true, my_permissions.isEmp_peoples());
        insertInfo(5, 0, 5, "Asset", true, my_permissions.isEmp_provisions());
        insertInfo(12, 0, 6, "Objectives & Key Results", true, my_permissions.isEmp_okr());
        insertInfo(13, 0, 7, "Claims", true, my_permissions.isEmp_claims());
        insertInfo(14, 0, 8, "Collaboration", true, my_permissions.isEmp_collaboration());
        insertInfo(15, 0, 9, "Travel & Expenses", true, my_permissions.isTravel_amp_expenses());
        insertInfo(16, 0, 10, "Performance", true, my_permissions.isEmp_performance());
        insertInfo(19, 0, 11, "Timesheet", true, my_permissions.isEmp_timesheet());
        insertInfo(20, 0, 12, "Birthdays & Anniversaries",
                true, my_permissions.isBirhdayCard());
        insertInfo(21, 0, 13, "Task Management", true, my_permissions.isEmp_task_list());
        insertInfo(23, 0, 14, "Learning & Development", true, my_permissions.isEmp_lnd());
        insertInfo(25, 0, 15, "Orientation", true, my_permissions.isEmp_orientation());
        insertInfo(26, 0, 16, "Orientation POC", true, my_permissions.isEmp_orientation_poc());
        insertInfo(28, 0, 17, "My exit", true, my_permissions.isEmp_exit_management());
        insertInfo(29, 0, 18, "Recruitment", true, my_permissions.isEmp_recruitment());

        // Section 1 positions restart at 0.
        insertInfo(6, 1, 0, "Overview", true, my_permissions.isMan_overview());
        insertInfo(7, 1, 1, "Attendance", true, my_permissions.isMan_attendance());
        insertInfo(8, 1, 2, "Leave", true, my_permissions.isMan_time_off());
        insertInfo(9, 1, 3, "Compensation", true, my_permissions.isMan_compensation());
        insertInfo(10, 1, 4, "Asset", true, my_permissions.isMan_provisions());
        insertInfo(11, 1, 5, "Programs", true, my_permissions.isMan_programs());
        insertInfo(17, 1, 6, "Performance", true, my_permissions.isMan_performance());
        insertInfo(18, 1, 7, "Objectives & Key Results", true, my_permissions.isMan_okr());
        insertInfo(22, 1, 8, "Task Management", true, my_permissions.isMan_task_list());
        insertInfo(24, 1, 9, "Learning & Development", true, my_permissions.isMan_lnd());
        insertInfo(27, 1, 10, "Orientation", true, my_permissions.isMan_orientation());
    }

    /**
     * Permission is separate from enabled: a card without permission is left out of
     * getMainAllConcreteData entirely, while enabled is only passed through. Always returns true.
     */
    public boolean updatePermissionEnabled(int id, boolean enabled) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DRAG_DROP_COLUMN_PERMISSION, enabled ? 1 : 0);
        db.update(DRAG_DROP_TABLE_NAME, contentValues, DRAG_DROP_COLUMN_CONST_ID + " = ? ", new String[]{Long.toString(id)});
        return true;
    }
}
