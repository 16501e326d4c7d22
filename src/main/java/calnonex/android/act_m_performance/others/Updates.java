/*
 * Holds one team member's details, last and next update values, schedule name and template
 * schedule as strings, fixed at construction. Only the selected flag can change later, and it
 * starts false. It is Serializable and Comparable, sorting by index, then name, then id.
 */
package calnonex.android.act_m_performance.others;

import java.io.Serializable;

public class Updates  implements Comparable,Serializable{
    private String index;
    private String name;
    private String _id;
    /**
     * compareTo ignores this flag, so selecting an entry never changes its sort position.
     */
    private boolean selected=false;
    private String profileUrl;
    private String designation;
    private String emp_code;
    private String last_update;
    private String next_update;
    private String schedule_name;
    private String template_schedule;

    public Updates(String index, String name, String _id, String profileUrl, String designation, String emp_code, String last_update, String next_update, String schedule_name, String template_schedule) {
        this.index = index;
        this.name = name;
        this._id = _id;
        this.profileUrl = profileUrl;
        this.designation = designation;
        this.emp_code = emp_code;
        this.last_update = last_update;
        this.next_update = next_update;
        this.schedule_name = schedule_name;
        this.template_schedule = template_schedule;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public String getLast_update() {
        return last_update;
    }

    public String getNext_update() {
        return next_update;
    }

    public String getSchedule_name() {
        return schedule_name;
    }

    public String getTemplate_schedule() {
        return template_schedule;
    }

    /**
     * Index is compared as a plain string, so "10" sorts before "9". Ties go to the lowercased
     * name, then to the lowercased id. An argument that is not an Updates throws
     * ClassCastException, and a null index, name or id throws NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
        if (getIndex().equals(((Updates) o).getIndex()))
            if (getName().toLowerCase().equals(((Updates) o).getName().toLowerCase()))
                return get_id().toLowerCase().compareTo(((Updates) o).get_id().toLowerCase());
            else
                return getName().toLowerCase().compareTo(((Updates) o).getName().toLowerCase());
        else
            return getIndex().compareTo(((Updates) o).getIndex());
    }
}
