/*
 * Holds one timesheet entry built from a server JSON object and carries it between Android
 * components as a Parcelable. The JSON constructor reads each field in its own guarded block, so a
 * missing key leaves only that field at its default. The nested action_detail and emp_detail
 * objects supply the action id, the employee id, the picture and two display strings.
 * writeToParcel and the Parcel constructor copy the fields in one fixed order. dynamic and
 * approver_chain are not written to the parcel, so copies rebuilt from a Parcel have them null.
 */
package calnonex.android.act_timesheet.others;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesheetItem implements Parcelable {
    String setting_id;
    String timesheet_id;
    String timesheet_start_date;
    String total_time;
    String timesheet_start_time;
    String timesheet_end_time;
    String client;
    String job;
    String expense;
    String description;
    /**
     * The raw nested object, kept as is for callers; it is not parceled.
     */
    JSONObject dynamic;
    JSONArray approver_chain;
    int status;
    String profile_pic;
    String emp_id;
    String chipData1;
    String chipData2;
    String action_id;
    String currency_code;

    public TimesheetItem(JSONObject jso) {
        try {
            this.currency_code = jso.getString("currency_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setting_id = jso.getString("setting_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.approver_chain = jso.getJSONArray("approver_chain");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.timesheet_id = jso.getString("timesheet_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.total_time = jso.getString("total_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing status leaves 0.
            this.status = jso.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.timesheet_start_date = jso.getString("timesheet_start_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.timesheet_start_time = jso.getString("timesheet_start_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.timesheet_end_time = jso.getString("timesheet_end_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The JSON key names differ from the field names: client_name goes to client,
            // job_group to job, and timesheet_description (below) to description.
            this.client = jso.getString("client_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.job = jso.getString("job_group");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // This catches Exception, not just JSONException, so a non-numeric expense
            // (NumberFormatException) leaves expense null. The format gives two decimals: "12.5"
            // becomes "12.50" and "3" becomes "3.00", and Locale.US keeps the dot on devices whose
            // locale uses a comma.
            this.expense = String.format(Locale.US, "%02.02f", Float.parseFloat(jso.getString("expense")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.description = jso.getString("timesheet_description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.dynamic = jso.getJSONObject("dynamic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject actionDetail = jso.getJSONObject("action_detail");
            try {
                // _id may be an object wrapping the id under $id; when it is not, the catch reads
                // _id as a plain string.
                JSONObject id = actionDetail.getJSONObject("_id");
                this.action_id = id.getString("$id");
            } catch (JSONException e) {
                // If _id cannot be read as a string either, this throws to the outermost catch,
                // and the emp_detail fields below are not read.
                this.action_id = actionDetail.getString("_id");
                e.printStackTrace();
            }
            try {
                JSONObject emp_detail = actionDetail.getJSONObject("emp_detail");
                try {
                    this.profile_pic = emp_detail.getString("profile_pic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    this.emp_id = emp_detail.getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray display_detail = emp_detail.getJSONArray("display_detail");
                    // Index 0 and index 1 are read separately, so a one-element display_detail
                    // still fills chipData1 and leaves chipData2 null.
                    try {
                        this.chipData1 = display_detail.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        this.chipData2 = display_detail.getString(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This must read in exactly the order writeToParcel writes: sixteen strings, then status as an
     * int. A new field must be added at the same position in both.
     */
    protected TimesheetItem(Parcel in) {
        setting_id = in.readString();
        timesheet_id = in.readString();
        timesheet_start_date = in.readString();
        total_time = in.readString();
        timesheet_start_time = in.readString();
        timesheet_end_time = in.readString();
        client = in.readString();
        job = in.readString();
        expense = in.readString();
        description = in.readString();
        profile_pic = in.readString();
        emp_id = in.readString();
        chipData1 = in.readString();
        chipData2 = in.readString();
        action_id = in.readString();
        currency_code = in.readString();
        status = in.readInt();
    }

    /**
     * Used by the Parcelable machinery to rebuild items, one at a time through the Parcel
     * constructor or as typed arrays.
     */
    public static final Creator<TimesheetItem> CREATOR = new Creator<TimesheetItem>() {
        @Override
        public TimesheetItem createFromParcel(Parcel in) {
            return new TimesheetItem(in);
        }

        @Override
        public TimesheetItem[] newArray(int size) {
            return new TimesheetItem[size];
        }
    };

    public String getSetting_id() {
        return setting_id;
    }

    public String getTimesheet_id() {
        return timesheet_id;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getTimesheet_start_date() {
        return timesheet_start_date;
    }

    public String getTimesheet_start_time() {
        return timesheet_start_time;
    }

    public String getTimesheet_end_time() {
        return timesheet_end_time;
    }

    public String getClient() {
        return client;
    }

    public String getJob() {
        return job;
    }

    public String getExpense() {
        return expense;
    }

    public String getDescription() {
        return description;
    }

    public JSONObject getDynamic() {
        return dynamic;
    }

    public int getStatus() {
        return status;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public String getChipData1() {
        return chipData1;
    }

    public String getChipData2() {
        return chipData2;
    }

    public String getAction_id() {
        return action_id;
    }

    public JSONArray getApprover_chain() {
        return approver_chain;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * flags is not used. The write order here is the contract the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(setting_id);
        dest.writeString(timesheet_id);
        dest.writeString(timesheet_start_date);
        dest.writeString(total_time);
        dest.writeString(timesheet_start_time);
        dest.writeString(timesheet_end_time);
        dest.writeString(client);
        dest.writeString(job);
        dest.writeString(expense);
        dest.writeString(description);
        dest.writeString(profile_pic);
        dest.writeString(emp_id);
        dest.writeString(chipData1);
        dest.writeString(chipData2);
        dest.writeString(action_id);
        dest.writeString(currency_code);
        dest.writeInt(status);
    }
}
