/*
 * Keeps the SOS contact list in its own SQLite file, one row per contact keyed by unique_phone.
 * Contacts are added with insertInfo, either field by field or from a Class_Contacts_Sos, and read
 * back together by getAllContacts. updateInfo changes only a contact's email, and deleteContact
 * removes a contact; both of these key-based calls bind unique_phone as a ? argument. There is no
 * shared instance here, so each caller constructs its own helper.
 */
package calnonex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import calnonex.android.sos.Class_Contacts_Sos;

public class DbForSOS extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "sos.db";

    public DbForSOS(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // unique_phone is the primary key, so two contacts cannot share it.
        db.execSQL(
                "create table " + SOS_TABLE_NAME + " " +
                        "(" + SOS_COLUMN_UNIQUE_PHONE + " text primary key," + SOS_COLUMN_NAME + " text," + SOS_COLUMN_PHONE_NUMBER + " text," + SOS_COLUMN_EMAIL + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, deleting every saved contact.
        db.execSQL("DROP TABLE IF EXISTS " + SOS_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns the new row id. insert reports a failed insert, such as a duplicate unique_phone, as
     * -1 rather than throwing, so callers should check for -1.
     */
    public long insertInfo(String unique_phone, String name, String phone_no, String email) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SOS_COLUMN_UNIQUE_PHONE, unique_phone);
        contentValues.put(SOS_COLUMN_NAME, name);
        contentValues.put(SOS_COLUMN_PHONE_NUMBER, phone_no);
        contentValues.put(SOS_COLUMN_EMAIL, email);
        return db.insert(SOS_TABLE_NAME, null, contentValues);
    }


    public long insertInfo(Class_Contacts_Sos class_contacts_sos) {

        return insertInfo(class_contacts_sos.getUnique_phone(),
                class_contacts_sos.getName(),
                class_contacts_sos.getPhone(),
                class_contacts_sos.getEmail());
    }

    /**
     * Only the email changes. The result is true even when no row has that unique_phone and
     * nothing was updated.
     */
    public boolean updateInfo(String unique_phone, String email) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SOS_COLUMN_EMAIL, email);
        db.update(SOS_TABLE_NAME, contentValues, "unique_phone = ? ", new String[]{unique_phone});
        return true;
    }

    public ArrayList<Class_Contacts_Sos> getAllContacts() {
        ArrayList<Class_Contacts_Sos> array_list = new ArrayList<Class_Contacts_Sos>();

        SQLiteDatabase db = this.getReadableDatabase();
        // There is no order by, so contacts come back in whatever order SQLite scans the table.
        Cursor res = db.rawQuery("select * from " + SOS_TABLE_NAME, null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            Class_Contacts_Sos class_contacts_sos = new Class_Contacts_Sos(res.getString(res.getColumnIndex(SOS_COLUMN_UNIQUE_PHONE)),
                    res.getString(res.getColumnIndex(SOS_COLUMN_NAME)),
                    res.getString(res.getColumnIndex(SOS_COLUMN_PHONE_NUMBER)),
                    res.getString(res.getColumnIndex(SOS_COLUMN_EMAIL))
            );
            array_list.add(class_contacts_sos);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns how many rows were removed: 1 for a matching key, 0 when none matches.
     */
    public Integer deleteContact(String unique_phone) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(SOS_TABLE_NAME,
                "unique_phone = ? ",
                new String[]{unique_phone});
    }

    private static final String SOS_TABLE_NAME = "sos";
    private static final String SOS_COLUMN_ID = "id";
    private static final String SOS_COLUMN_UNIQUE_PHONE = "unique_phone";
    private static final String SOS_COLUMN_NAME = "name";
    private static final String SOS_COLUMN_PHONE_NUMBER = "phone_no";
    private static final String SOS_COLUMN_EMAIL = "email";
}
