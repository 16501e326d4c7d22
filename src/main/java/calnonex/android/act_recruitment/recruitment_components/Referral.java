/*
 * Parses one referral job from JSON into getters. Each key is read on its own, so a missing one is
 * logged and left at its default. The constructor also builds locationWithDepartment for display.
 * add_candidate has no setter, so it is always true.
 */
package calnonex.android.act_recruitment.recruitment_components;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

public class Referral {

    private String department,location,title,_id;
    private boolean add_candidate=true;
    private int application_count=0;
    private String locationWithDepartment;

    public Referral(JSONObject object) {
        try{application_count = object.getInt("application_count");}catch (JSONException e){e.printStackTrace();}
        try {department = object.getString("department");} catch (JSONException e) {e.printStackTrace();}
        try{location = object.getString("location");}catch (JSONException e){e.printStackTrace();}
        try{title = object.getString("title");}catch (JSONException e){e.printStackTrace();}
        // Example: location "Leeds" and department "Sales" give "Leeds ● Sales". When
        // Constants.TextUtils_isEmpty rejects the department, the result is just "Leeds". A null
        // location becomes "", so the text then starts with " ● ".
        locationWithDepartment = (location == null ? "" : location) + (Constants.TextUtils_isEmpty(department) ? "" : " ● " + department);
        try{_id = object.getString("_id");}catch (JSONException e){e.printStackTrace();}
    }

    public boolean isAdd_candidate() {
        return add_candidate;
    }

    public int getApplication_count() {
        return application_count;
    }

    public String getDepartment() {
        return department;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String get_id() {
        return _id;
    }

    public String getLocationWithDepartment() {
        return locationWithDepartment;
    }
}
