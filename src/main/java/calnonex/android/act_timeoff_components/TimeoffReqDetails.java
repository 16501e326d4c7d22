/*
 * Turns one time-off request from a JSON object into display-ready fields, and can be written to
 * and rebuilt from an Android Parcel. The JSON constructor derives a date-range text for display
 * and decides whether the request may be cancelled from its status and start time; other fields
 * are copied with defaults. writeToParcel and the Parcel constructor must handle fields in the
 * same order: fourteen strings, then the approver chain as JSON text, seven flags as bytes, and
 * status last.
 */
package calnonex.android.act_timeoff_components;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class TimeoffReqDetails implements Parcelable {
    String name;

    String request_on;

    String comment;

    String doc_file_filename;

    /**
     * Built up piece by piece in the JSON constructor, so it starts empty rather than null.
     */
    String display_string = "";

    String _id;

    boolean can_modify;

    int status;

    boolean requested_by;

    boolean from_hours;

    boolean can_cancel;

    JSONArray approver_chain, cancle_approver_chain;

    boolean can_swap, canceled_due_to_swap, is_cancel_req;

    String leave_plan_id, from_date, to_date, swapped_on;

    /**
     * Stay empty unless the request is hourly and the JSON has the matching keys.
     */
    String from_hrs = "", to_hours = "";

    String swap_from_leave;
    String swap_leave_duration;

    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<TimeoffReqDetails> CREATOR = new Creator<TimeoffReqDetails>() {
        @Override
        public TimeoffReqDetails createFromParcel(Parcel in) {
            return new TimeoffReqDetails(in);
        }

        @Override
        public TimeoffReqDetails[] newArray(int size) {
            return new TimeoffReqDetails[size];
        }
    };

    protected TimeoffReqDetails(Parcel in) {
        name = in.readString();
        request_on = in.readString();
        comment = in.readString();
        doc_file_filename = in.readString();
        display_string = in.readString();
        _id = in.readString();
        leave_plan_id = in.readString();

        from_date = in.readString();
        to_date = in.readString();
        swapped_on = in.readString();
        from_hrs = in.readString();
        to_hours = in.readString();
        swap_from_leave = in.readString();
        swap_leave_duration = in.readString();

        // writeToParcel writes an array even for a null chain, so a rebuilt object holds an empty
        // array rather than null; a parse failure leaves the field null.
        try {
            approver_chain = new JSONArray(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        can_modify = in.readByte() != 0;
        requested_by = in.readByte() != 0;
        from_hours = in.readByte() != 0;
        can_cancel = in.readByte() != 0;
        can_swap = in.readByte() != 0;
        canceled_due_to_swap = in.readByte() != 0;
        is_cancel_req = in.readByte() != 0;

        status = in.readInt();
    }

    public TimeoffReqDetails(JSONObject jsonObject, Context context) {
        String na = context.getResources().getString(R.string.na);
        name = jsonObject.optString("name",na);
        request_on = jsonObject.optString("request_on",na);
        can_modify = jsonObject.optBoolean("can_modify");
        comment = jsonObject.optString("comment");
        // requested_by and from_hours record only whether the key is present, not its value;
        // from_hours chooses between the hourly and the day-range display below.
        requested_by = jsonObject.has("requested_by");
        doc_file_filename = jsonObject.optString("doc_file_filename");
        from_hours = jsonObject.has("from_hours");

        swap_from_leave = jsonObject.optString("swap_from_leave");
        swap_leave_duration = jsonObject.optString("swap_leave_duration");

        // Hourly request: from_date_format 05 Mar, from_hours 10:00, to_hours 12:00 and requested
        // 2 give 05 Mar (10:00 - 12:00) (2.0 hours) with the hours string. A missing to_hours
        // leaves an empty end, a missing requested drops the last part, and a missing date or
        // start hour replaces everything with the na text.
        if(from_hours) {
            try {
                from_date = jsonObject.getString("from_date_format");
                display_string += from_date;

                from_hrs = jsonObject.getString("from_hours");
                try {
                    to_hours = jsonObject.getString("to_hours");
                } catch (JSONException ignored) {

                }
                display_string += " ("+from_hrs+" - "+to_hours+")";

                try {
                    double hours = jsonObject.getDouble("requested");
                    display_string += " ("+hours+" "+context.getResources().getString(R.string.hours)+")";
                } catch (JSONException ignored) {

                }
            } catch (JSONException ignored) {
                display_string = na;
            }


        }
        else {
            try {
                from_date = jsonObject.getString("from_date_format");
                display_string += from_date;

                try {
                    to_date = jsonObject.getString("to_date_format");
                    display_string += " - "+to_date;
                } catch (JSONException ignored) {

                }

                // Day-range request: 05 Mar, 07 Mar and requested 3 give 05 Mar - 07 Mar (3.0
                // days); the plural string is used only above 1, so 1.0 or 0.5 take the singular.
                try {
                    double days = jsonObject.getDouble("requested");
                    display_string += " ("+days+" "+(days > 1 ? context.getResources().getString(R.string.days) : context.getResources().getString(R.string.day))+")";
                } catch (JSONException ignored) {

                }
            } catch (JSONException ignored) {
                display_string = na;
            }
        }

        // A missing status becomes -1, which neither cancel check below accepts.
        status = jsonObject.optInt("status",-1);
        can_cancel = false;
        if (status == 1) {
            can_cancel = true;
        }

        // Each chain is set only when its key exists, so it stays null otherwise, and is also null
        // when the value is not an array.
        if(jsonObject.has("approver_chain")) {
            approver_chain = jsonObject.optJSONArray("approver_chain");
        }

        if(jsonObject.has("cancle_approver_chain")) {
            cancle_approver_chain = jsonObject.optJSONArray("cancle_approver_chain");
        }

        // Statuses accepted by isApproved can be cancelled only before the request begins:
        // from_date is read as seconds and scaled to milliseconds to compare with now. A missing
        // from_date reads as 0, already past, so such a request stays not cancellable.
        if (isApproved(status) && Calendar.getInstance().getTimeInMillis() < jsonObject.optLong("from_date") * 1000) {
            can_cancel = true;
        }
        can_swap = jsonObject.optBoolean("can_swap");
        canceled_due_to_swap = jsonObject.optBoolean("canceled_due_to_swap");
        is_cancel_req = jsonObject.optBoolean("is_cancel_req");


        _id = jsonObject.optString("_id");
        leave_plan_id = jsonObject.optString("leave_plan_id");

        swapped_on = jsonObject.optString("swapped_on");
    }


    public String getName() {
        return name;
    }

    public String getRequest_on() {
        return request_on;
    }

    public String getComment() {
        return comment;
    }

    public String getDoc_file_filename() {
        return doc_file_filename;
    }

    public String getDisplay_string() {
        return display_string;
    }

    public String get_id() {
        return _id;
    }

    public boolean isCan_modify() {
        return can_modify;
    }

    public boolean isRequested_by() {
        return requested_by;
    }

    public boolean isFrom_hours() {
        return from_hours;
    }

    public boolean isCan_cancel() {
        return can_cancel;
    }

    public int getStatus() {
        return status;
    }

    public JSONArray getApprover_chain() {
        return approver_chain;
    }

    public boolean isCan_swap() {
        return can_swap;
    }

    public String getLeave_plan_id() {
        return leave_plan_id;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public JSONArray getCancle_approver_chain() {
        return cancle_approver_chain;
    }

    public boolean isCanceled_due_to_swap() {
        return canceled_due_to_swap;
    }

    public String getSwapped_on() {
        return swapped_on;
    }

    public boolean isIs_cancel_req() {
        return is_cancel_req;
    }

    public String getFrom_hrs() {
        return from_hrs;
    }

    public String getTo_hours() {
        return to_hours;
    }

    public String getSwap_from_leave() {
        return swap_from_leave;
    }

    public String getSwap_leave_duration() {
        return swap_leave_duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(request_on);
        dest.writeString(comment);
        dest.writeString(doc_file_filename);
        dest.writeString(display_string);
        dest.writeString(_id);
        dest.writeString(leave_plan_id);

        dest.writeString(from_date);
        dest.writeString(to_date);
        dest.writeString(swapped_on);
        dest.writeString(from_hrs);
        dest.writeString(to_hours);
        dest.writeString(swap_from_leave);
        dest.writeString(swap_leave_duration);

        // A null chain is written as an empty array so the reading constructor finds parseable
        // JSON text.
        JSONArray approver_chain_temp = approver_chain;
        if(approver_chain_temp == null)
            approver_chain_temp = new JSONArray();
        dest.writeString(approver_chain_temp.toString());

        // Flags go out as one byte each, in the order the Parcel constructor reads them back as
        // non-zero tests.
        dest.writeByte((byte) (can_modify ? 1 : 0));
        dest.writeByte((byte) (requested_by ? 1 : 0));
        dest.writeByte((byte) (from_hours ? 1 : 0));
        dest.writeByte((byte) (can_cancel ? 1 : 0));
        dest.writeByte((byte) (can_swap ? 1 : 0));
        dest.writeByte((byte) (canceled_due_to_swap ? 1 : 0));
        dest.writeByte((byte) (is_cancel_req ? 1 : 0));

        dest.writeInt(status);
    }

    private static boolean isApproved(int status) {
        return status == 3 || status == 8 || status == 10 || status == 12;
    }
}
