/*
 * Stores the dashboard card list in SQLite, one row per card keyed by its const id. Each row holds
 * a section type, a display position, a label, an enabled flag and a permission flag. resetTable
 * fills in the defaults from a permissions object, and the update methods change one field of one
 * card by const id. getMainAllConcreteData reads back one section's permitted cards, in position
 * order, as CardsDataProvider.ConcreteData.
 */
package calnonex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import calnonex.android.customComponents.Constants;
import calnonex.android.drag_drop.CardsDataProvider;
import calnonex.android.permissions.My_Permissions;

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
        // Schema version 2; opening a database at an older version runs onUpgrade, which discards
        // stored order and flags.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The const id is the primary key, so there is at most one row per card across both
        // sections.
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
        // Afterwards the table is empty until resetTable or insertInfo fills it, so reads return
        // empty lists.
        db.execSQL("DROP TABLE IF EXISTS " + DRAG_DROP_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Booleans are stored as 1 or 0. SQLiteDatabase.insert reports a failure such as a repeated
     * const id by returning -1 instead of throwing, and that result is ignored here, so a
     * duplicate insert leaves the existing row as it was.
     */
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
        // Matches on const id, not on position, and returns true even when no row has that id.
        db.update(DRAG_DROP_TABLE_NAME, contentValues, DRAG_DROP_COLUMN_CONST_ID + " = ? ", new String[]{Long.toString(id)});
        return true;
    }

    /**
     * Moves one card only; every other card keeps its position, so swapping two cards takes two
     * calls.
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
        // section is matched against the type column, where resetTable uses 0 for one group of
        // cards and 1 for the other; rows come back in ascending position order.
        Cursor res = db.rawQuery("select * from " + DRAG_DROP_TABLE_NAME + " WHERE " +
                DRAG_DROP_COLUMN_TYPE + " = " + section + " order by " + DRAG_DROP_COLUMN_POSITION, null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            CardsDataProvider.ConcreteData concreteData;
            // Cards whose permission flag is 0 are left out of the result whatever their enabled
            // flag; permitted cards are returned whether enabled or not, with enabled turned into
            // a boolean.
            if (res.getInt(res.getColumnIndex(DRAG_DROP_COLUMN_PERMISSION)) != 0) {
                // Arguments are position, 0, const id, label and enabled, in that order.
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

    /**
     * Returns getAllConcreteData's list for the given section unchanged.
     */
    public ArrayList<CardsDataProvider.ConcreteData> getMainAllConcreteData(int section) {
        return getAllConcreteData(section);
    }

    /**
     * Clears every row and writes the default set: section 0 gets 19 cards at positions 0 to 18,
     * and section 1 gets 11 cards at positions 0 to 10. Each card is enabled, with its permission
     * flag taken from my_permissions. Any ordering or enabled choices stored before are lost.
     */
    public void resetTable(My_Permissions my_permissions) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The delete must come first because const id is the primary key; inserting over existing
        // rows would fail and keep the old values.
        db.execSQL("delete from " + DRAG_DROP_TABLE_NAME);
        insertInfo(Constants.FragmentsConstIds.EMP_ATTENDANCE, 0, 0, "Attendance", true, my_permissions.isEmp_attendance());
        insertInfo(Constants.FragmentsConstIds.EMP_TIMEOFF, 0, 1, "Leave", true, my_permissions.isEmp_time_off());
        insertInfo(Constants.FragmentsConstIds.EMP_COMPENSATION, 0, 2, "Compensation", true, my_permissions.isEmp_compensation());
        insertInfo(Constants.FragmentsConstIds.EMP_CALENDAR, 0, 3, "Calendar", true, my_permissions.isEmp_calendar());
        insertInfo(Constants.FragmentsConstIds.EMP_PEOPLES, 0, 4, "People", true, my_permissions.isEmp_peoples());
        insertInfo(Constants.FragmentsConstIds.EMP_PROVISION, 0, 5, "Asset", true, my_permissions.isEmp_provisions());
        insertInfo(Constants.FragmentsConstIds.EMP_OKR, 0, 6, "Objectives & Key Results", true, my_permissions.isEmp_okr());
        insertInfo(Constants.FragmentsConstIds.EMP_CLAIMS, 0, 7, "Claims", true, my_permissions.isEmp_claims());
        insertInfo(Constants.FragmentsConstIds.EMP_COLLABORATION, 0, 8, "Collaboration", true, my_permissions.isEmp_collaboration());
        insertInfo(Constants.FragmentsConstIds.EMP_TRAVEL_AMP_EXPENSES, 0, 9, "Travel & Expenses", true, my_permissions.isTravel_amp_expenses());
        insertInfo(Constants.FragmentsConstIds.EMP_PERFORMANCE_MANAGEMENT, 0, 10, "Performance", true, my_permissions.isEmp_performance());
        insertInfo(Constants.FragmentsConstIds.EMP_TIMESHEET, 0, 11, "Timesheet", true, my_permissions.isEmp_timesheet());
        insertInfo(Constants.FragmentsConstIds.EMP_BIRTHDAY_CARD, 0, 12, "Birthdays & Anniversaries",
                true, my_permissions.isBirhdayCard());
        insertInfo(Constants.FragmentsConstIds.EMP_TASK_LIST, 0, 13, "Task Management", true, my_permissions.isEmp_task_list());
        insertInfo(Constants.FragmentsConstIds.EMP_LND, 0, 14, "Learning & Development", true, my_permissions.isEmp_lnd());
        insertInfo(Constants.FragmentsConstIds.EMP_ORIENTATION, 0, 15, "Orientation", true, my_permissions.isEmp_orientation());
        insertInfo(Constants.FragmentsConstIds.EMP_ORIENTATION_POC, 0, 16, "Orientation POC", true, my_permissions.isEmp_orientation_poc());
        insertInfo(Constants.FragmentsConstIds.EMP_EXIT_MANAGEMENT, 0, 17, "My exit", true, my_permissions.isEmp_exit_management());
        insertInfo(Constants.FragmentsConstIds.EMP_RECRUITMENT, 0, 18, "Recruitment", true, my_permissions.isEmp_recruitment());

        insertInfo(Constants.FragmentsConstIds.MAN_OVERVIEW, 1, 0, "Overview", true, my_permissions.isMan_overview());
        insertInfo(Constants.FragmentsConstIds.MAN_ATTENDANCE, 1, 1, "Attendance", true, my_permissions.isMan_attendance());
        insertInfo(Constants.FragmentsConstIds.MAN_TIMEOFF, 1, 2, "Leave", true, my_permissions.isMan_time_off());
        insertInfo(Constants.FragmentsConstIds.MAN_COMPENSATION, 1, 3, "Compensation", true, my_permissions.isMan_compensation());
        insertInfo(Constants.FragmentsConstIds.MAN_PROVISION, 1, 4, "Asset", true, my_permissions.isMan_provisions());
        insertInfo(Constants.FragmentsConstIds.MAN_PROGRAM, 1, 5, "Programs", true, my_permissions.isMan_programs());
        insertInfo(Constants.FragmentsConstIds.MAN_PERFORMANCE, 1, 6, "Performance", true, my_permissions.isMan_performance());
        insertInfo(Constants.FragmentsConstIds.MAN_OKR, 1, 7, "Objectives & Key Results", true, my_permissions.isMan_okr());
        insertInfo(Constants.FragmentsConstIds.MAN_TASK_LIST, 1, 8, "Task Management", true, my_permissions.isMan_task_list());
        insertInfo(Constants.FragmentsConstIds.MAN_LND, 1, 9, "Learning & Development", true, my_permissions.isMan_lnd());
        insertInfo(Constants.FragmentsConstIds.MAN_ORIENTATION, 1, 10, "Orientation", true, my_permissions.isMan_orientation());
    }

    /**
     * Changes only the permission flag of one card; a 0 hides the card from getAllConcreteData but
     * keeps its position and enabled flag. Returns true even when no row has that id.
     */
    public boolean updatePermissionEnabled(int id, boolean enabled) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DRAG_DROP_COLUMN_PERMISSION, enabled ? 1 : 0);
        db.update(DRAG_DROP_TABLE_NAME, contentValues, DRAG_DROP_COLUMN_CONST_ID + " = ? ", new String[]{Long.toString(id)});
        return true;
    }
}
