/*
 * Builds a read-only view of one travel request from a server JSON object. It copies the top-level
 * fields and reduces the travel_details legs to a source city, a destination city and a formatted
 * departure date or date range. Each field is read in its own try block, so a missing or mistyped
 * key leaves only that field at its default (null, or 0 for trip_type and status), and parsing
 * carries on. After the fields are read, status is turned into a compact filterStatus code, and
 * the getters and the one setter expose the result.
 */
package calnonex.android.travel_amp_expenses.others;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class TravelRequestDetails {

    String _id;
    int trip_type;
    /**
     * source_city and from_other_city come from the first leg; destination_city and to_other_city
     * come from the first or the last leg, depending on trip_type.
     */
    String source_city, from_other_city, to_other_city, destination_city;
    String requested_departure_date;
    String date;
    String comments;
    /**
     * filterStatus is not read from the JSON; it is derived from status at the end of the
     * constructor.
     */
    int status, filterStatus;
    JSONArray approver_chain_status;
    boolean is_deleted;
    String emp_id;
    String travel_reason;
    String requester_id;

    /**
     * The context is used only to fetch the localized "to" separator for date ranges.
     */
    public TravelRequestDetails(JSONObject jsonObject, Context context) {
        try {
            _id = jsonObject.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            trip_type = jsonObject.getInt("trip_type");
        } catch (JSONException e) {
            // Falling back to 0 means neither the type 2 nor the type 3 branch below applies when
            // trip_type is absent.
            trip_type = 0;
        }
        try {
            // If travel_details is missing, every leg-derived field stays null. An empty array
            // gives the same result, because each getJSONObject(0) or getJSONObject(length() - 1 =
            // -1) call throws inside its own try.
            JSONArray travelDetails = jsonObject.getJSONArray("travel_details");
            try {
                source_city = travelDetails.getJSONObject(0).getString("source_city");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The has() check lets a leg without this key leave from_other_city null without
                // throwing.
                if (travelDetails.getJSONObject(0).has("from_other_city")) {
                    from_other_city = travelDetails.getJSONObject(0).getString("from_other_city");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // to_other_city is read from the last leg; with a single leg, the first and last
                // legs are the same object.
                if (travelDetails.getJSONObject(travelDetails.length() - 1).has("to_other_city")) {
                    to_other_city = travelDetails.getJSONObject(travelDetails.length() - 1).getString("to_other_city");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For trip_type 2 the destination is taken from the first leg, not the last.
            if (trip_type == 2) {
                try {
                    destination_city = travelDetails.getJSONObject(0).getString("destination_city");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    destination_city = travelDetails.getJSONObject(travelDetails.length() - 1).getString("destination_city");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // For trip_type 2 the value is a range from the first leg's date to the second
                // leg's, as "A to B" with the localized separator. With fewer than two legs,
                // getJSONObject(1) throws and the field is left null.
                if (trip_type == 2) {
                    String timestamp = Constants.timeStampToDate(travelDetails.getJSONObject(0).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1);
                    String timestamp1 = Constants.timeStampToDate(travelDetails.getJSONObject(1).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1);
                    requested_departure_date = timestamp + " " + context.getResources().getString(R.string.to) + " " + timestamp1;
                } else {
                    requested_departure_date = Constants.timeStampToDate(travelDetails.getJSONObject(0).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1);
                    // trip_type 3 extends the first leg's date to the last leg's date, so a single
                    // leg shows the same date at both ends; other types show only the first leg's
                    // date.
                    if (trip_type == 3) {
                        requested_departure_date = requested_departure_date + " " + context.getResources().getString(R.string.to) + " " + Constants.timeStampToDate(travelDetails.getJSONObject(travelDetails.length() - 1).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // created_at is a nested object; its date string is reparsed from the
            // YYYY_MM_DD_HH_MM_SS_FFFFFF pattern into DD_MMM_YYYY1.
            date = Constants.StringToDate(jsonObject.getJSONObject("created_at").getString("date"), Constants.YYYY_MM_DD_HH_MM_SS_FFFFFF, Constants.DD_MMM_YYYY1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            approver_chain_status = jsonObject.getJSONArray("approver_chain_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            // The fallback 0 matches no case in the switch below, so filterStatus also stays 0.
            status = 0;
        }
        try {
            comments = jsonObject.getString("comments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            is_deleted = jsonObject.getBoolean("is_deleted");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            emp_id = jsonObject.getString("emp_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            travel_reason = jsonObject.getString("travel_reason");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            requester_id = jsonObject.getString("requester_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Maps the status codes 1, 3, 8, 9, 10 and 11 to consecutive filter codes 1 to 6 in that
        // order, so status 9 gives filterStatus 4. Any other status leaves filterStatus at 0.
        // These are the same codes CheckRequestStatus labels.
        switch (status) {
            case 1:
                filterStatus = 1;
                break;
            case 3:
                filterStatus = 2;
                break;
            case 8:
                filterStatus = 3;
                break;
            case 9:
                filterStatus = 4;
                break;
            case 10:
                filterStatus = 5;
                break;
            case 11:
                filterStatus = 6;
                break;
        }
    }

    public String getSource_city() {
        return source_city;
    }

    public String getFrom_other_city() {
        return from_other_city;
    }

    public String getTo_other_city() {
        return to_other_city;
    }

    public String getDestination_city() {
        return destination_city;
    }

    public String getRequested_departure_date() {
        return requested_departure_date;
    }

    public String getDate() {
        return date;
    }

    public String getComments() {
        return comments;
    }

    public int getTrip_type() {
        return trip_type;
    }

    public int getStatus() {
        return status;
    }

    public JSONArray getApprover_chain_status() {
        return approver_chain_status;
    }

    public boolean isIs_deleted() {
        return is_deleted;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public String get_id() {
        return _id;
    }

    public String getTravel_reason() {
        return travel_reason;
    }

    public String getRequester_id() {
        return requester_id;
    }

    /**
     * The only setter; it lets a caller mark the request deleted in place without parsing the JSON
     * again.
     */
    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getFilterStatus() {
        return filterStatus;
    }
}
