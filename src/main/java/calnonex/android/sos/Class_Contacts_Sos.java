/*
 * Holds one SOS contact. The constructor sets all four strings and nothing changes them
 * afterwards; they are only read back through the getters. GetAllContacts, for example, reads the
 * phone and name of each contact.
 */
package calnonex.android.sos;

/**
 * An SOS contact as DbForSOS stores it, keyed by unique_phone.
 */
public class Class_Contacts_Sos {
    private String unique_phone;
    private String name;
    private String phone;
    private String email;

    public Class_Contacts_Sos(String unique_phone, String name, String phone, String email) {
        this.unique_phone = unique_phone;
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public String getUnique_phone() {
        return unique_phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
