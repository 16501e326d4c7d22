/*
 * Loads the SOS contacts once, when the object is made. It then turns them into the recipient list
 * and a readable block of text for the SOS message.
 */
package calnonex.android.sos.SOS_Components;

import android.content.Context;

import java.util.ArrayList;

import calnonex.android.database.DbForSOS;
import calnonex.android.sos.Class_Contacts_Sos;

/**
 * The SOS contacts stored in DbForSOS.
 */
public class GetAllContacts {
    private final ArrayList<Class_Contacts_Sos> contacts;

    /**
     * The database is closed right after the read, so both methods below work on this snapshot and
     * do not see later changes.
     */
    public GetAllContacts(Context context) {
        DbForSOS db = new DbForSOS(context);
        contacts = db.getAllContacts();
        db.close();
    }

    /**
     * The phone numbers the SOS message goes to.
     */
    public ArrayList<String> getAllSOSContacts() {
        // Numbers keep the order of the list DbForSOS returned.
        ArrayList<String> numbers = new ArrayList<>();
        for (Class_Contacts_Sos contact : contacts) {
            numbers.add(contact.getPhone());
        }
        return numbers;
    }

    /**
     * One "name : phone" line per contact.
     */
    @Override
    public String toString() {
        // For example, two contacts give "A : 1\nB : 2\n"; every line ends with a newline,
        // including the last one.
        StringBuilder text = new StringBuilder();
        for (Class_Contacts_Sos contact : contacts) {
            text.append(contact.getName()).append(" : ").append(contact.getPhone()).append("\n");
        }
        return text.toString();
    }
}
