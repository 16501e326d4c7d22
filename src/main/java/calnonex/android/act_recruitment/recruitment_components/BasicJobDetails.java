/*
 * Parses the basic fields of a job from a JSON object. Each key is read in its own try block, so a
 * missing or wrongly typed key leaves only that field at its default (null or false) while the
 * others still load. The class is Parcelable: it writes the boolean as a byte followed by five
 * strings in a fixed order. hiring_manager is not written, so an instance rebuilt from a Parcel
 * has a null hiring_manager.
 */
package calnonex.android.act_recruitment.recruitment_components;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicJobDetails implements Parcelable {
    boolean is_refer_someone;
    String created_by;
    String employment_type;
    String job_title;
    String location;
    JSONArray hiring_manager;
    String company_name;

    /**
     * Any field whose key fails stays null, or false for is_refer_someone, and the error is only
     * printed.
     */
    public BasicJobDetails(JSONObject jsonObject) {

        try {
            company_name = jsonObject.getString("company_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            created_by = jsonObject.getString("created_by");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            employment_type = jsonObject.getString("employment_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            hiring_manager = jsonObject.getJSONArray("hiring_manager");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            is_refer_someone = jsonObject.getBoolean("is_refer_someone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            job_title = jsonObject.getString("job_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            location = jsonObject.getString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must read in exactly the order writeToParcel writes: flag byte, created_by, employment_type,
     * job_title, location, company_name. Reordering either side would shift every string into the
     * wrong field.
     */
    protected BasicJobDetails(Parcel in) {
        // Any nonzero byte becomes true, which matches the 1 or 0 written below.
        is_refer_someone = in.readByte() != 0;
        created_by = in.readString();
        employment_type = in.readString();
        job_title = in.readString();
        location = in.readString();
        company_name = in.readString();
    }

    /**
     * Used by the Parcelable machinery to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<BasicJobDetails> CREATOR = new Creator<BasicJobDetails>() {
        @Override
        public BasicJobDetails createFromParcel(Parcel in) {
            return new BasicJobDetails(in);
        }

        @Override
        public BasicJobDetails[] newArray(int size) {
            return new BasicJobDetails[size];
        }
    };

    public boolean is_refer_someone() {
        return is_refer_someone;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getEmployment_type() {
        return employment_type;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getLocation() {
        return location;
    }

    public JSONArray getHiring_manager() {
        return hiring_manager;
    }

    public String getCompany_name() {
        return company_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean is stored as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (is_refer_someone ? 1 : 0));
        dest.writeString(created_by);
        dest.writeString(employment_type);
        dest.writeString(job_title);
        dest.writeString(location);
        dest.writeString(company_name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags.
        return 0;
    }
}
