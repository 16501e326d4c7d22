/*
 * Holds one directory entry's text fields and gives entries a sort order. The order is by index,
 * then by name ignoring case, then by id ignoring case, so a sorted list keeps entries with the
 * same index together.
 */
package calnonex.android.org_directory;

import java.io.Serializable;

public class Contact implements Comparable, Serializable
{

    private String index;
    private String name;
    private String _id;
    private String profileUrl;
    private String designation;
    private String phone;
    private String email;

    public Contact(String index,String name,String _id,String profileUrl,String designation,String phone,String email) {
        this.index = index;
        this.name = name;
        this._id = _id;
        this.profileUrl = profileUrl;
        this.designation = designation;
        this.phone = phone;
        this.email = email;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String get_id() {
        return _id;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int compareTo(Object o) {

        // The argument is cast without a check, so a non-Contact throws ClassCastException. The
        // index comparison is case-sensitive. Example: ("B","bob","7") against ("B","Bob","3") has
        // equal names once lower-cased, so ids decide and the result is positive.
        if(getIndex().equals(((Contact)o).getIndex()))
        {
            if(getName().toLowerCase().equals(((Contact)o).getName().toLowerCase()))
                return get_id().toLowerCase().compareTo(((Contact)o).get_id().toLowerCase());
            else
                return getName().toLowerCase().compareTo(((Contact)o).getName().toLowerCase());
        }
        else
            return getIndex().compareTo(((Contact)o).getIndex());
    }
}
