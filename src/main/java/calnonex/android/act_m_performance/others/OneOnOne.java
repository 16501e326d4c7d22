/*
 * Holds one team member's details and last and next one-to-one values as strings, fixed at
 * construction and read through getters. It is Serializable, so it can be passed in serialized
 * form, and Comparable, so lists of it sort by index, then name, then id.
 */
package calnonex.android.act_m_performance.others;

import java.io.Serializable;

public class OneOnOne implements Comparable,Serializable {
    private String index;
    private String name;
    private String _id;
    private String profileUrl;
    private String designation;
    private String emp_code;
    private String last_one_to_one;
    private String next_one_to_one;

    public OneOnOne(String index, String name, String _id, String profileUrl, String designation, String emp_code, String last_one_to_one, String next_one_to_one) {
        this.index = index;
        this.name = name;
        this._id = _id;
        this.profileUrl = profileUrl;
        this.designation = designation;
        this.emp_code = emp_code;
        this.last_one_to_one = last_one_to_one;
        this.next_one_to_one = next_one_to_one;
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

    public String getEmp_code() {
        return emp_code;
    }

    public String getLast_one_to_one() {
        return last_one_to_one;
    }

    public String getNext_one_to_one() {
        return next_one_to_one;
    }

    /**
     * Compares index as a plain string, so "10" sorts before "9". Equal indexes fall back to the
     * lowercased name, and equal names to the lowercased id; for example, "Bob" and "bob" with the
     * same index are ordered by id. The argument is cast to OneOnOne, so any other type throws
     * ClassCastException, and a null index, name or id throws NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
        if (getIndex().equals(((OneOnOne) o).getIndex()))
            if (getName().toLowerCase().equals(((OneOnOne) o).getName().toLowerCase()))
                return get_id().toLowerCase().compareTo(((OneOnOne) o).get_id().toLowerCase());
            else
                return getName().toLowerCase().compareTo(((OneOnOne) o).getName().toLowerCase());
        else
            return getIndex().compareTo(((OneOnOne) o).getIndex());
    }
}
