/*
 * Builds one employee's review-cycle summary from a JSON response and passes it between Android
 * components as a Parcelable. The JSON constructor reads each key on its own, so a missing or
 * mistyped key leaves only that field at its default and logs the exception instead of failing the
 * whole object. The Parcel constructor and writeToParcel must keep the same field order, because a
 * Parcel is read back strictly in the order it was written. cycle_id is never read from JSON; it
 * is set through setCycle_id and then carried in the parcel.
 */
package calnonex.android.performance.Components;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpReviewCycle implements Parcelable {

    /**
     * Numeric and boolean fields start at 0 or false, so any key that fails to parse and has no
     * explicit fallback still holds that value.
     */
    int reviews_received, cycle_status;
    double overall_rating;
    int reviewee_status;
    boolean is_reviewee, promotion_recommendation, can_review_peer, peer_in_duration;
    String cycle_name;
    String cycle_id;
    /**
     * These three JSON objects are filled only by the JSON constructor; writeToParcel does not
     * write them, so a copy rebuilt from a Parcel holds null here.
     */
    JSONObject as_reviewee, as_reviewer, accepted_config;

    /**
     * Never throws: every JSONException is caught and logged, so callers get an object even from
     * an empty JSON object, with cycle_name "N/A" and the rest at defaults.
     */
    public EmpReviewCycle(JSONObject jsonObject) {
        try {
            cycle_status = jsonObject.getInt("cycle_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            accepted_config = jsonObject.getJSONObject("accepted_config");
        } catch (JSONException e) {
            e.printStackTrace();
        }try {
            // Both peer flags share one try, so if can_review_peer is missing or not a boolean,
            // in_duration is not read and both stay false.
            JSONObject jsonPeer = jsonObject.getJSONObject("peer_selection_settings");
            can_review_peer = jsonPeer.getBoolean("can_review_peer");
            peer_in_duration = jsonPeer.getBoolean("in_duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If the summary object itself is absent, the outer catch skips all three reads and
            // the fields keep their 0 and false defaults, the same values the inner fallbacks
            // assign.
            JSONObject jsonObject_reviews = jsonObject.getJSONObject("reviews_received_summary");
            try{
                reviews_received = jsonObject_reviews.getInt("reviews_received");
            }catch (JSONException e){
                reviews_received = 0;
                e.printStackTrace();
            }
            try {
                overall_rating = jsonObject_reviews.getDouble("overall_rating");
            } catch (JSONException e) {
                overall_rating = 0;
                e.printStackTrace();
            }
            try {
                promotion_recommendation = jsonObject_reviews.getBoolean("promotion_recommendation");
            } catch (JSONException e) {
                promotion_recommendation = false;
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            reviewee_status = jsonObject.getInt("reviewee_status");
        } catch (JSONException e) {
            reviewee_status = 0;
            e.printStackTrace();
        }
        try {
            is_reviewee = jsonObject.getBoolean("is_reviewee");
        } catch (JSONException e) {
            is_reviewee = false;
            e.printStackTrace();
        }
        try {
            // "N/A" is the only non-default fallback in this constructor, so the getter never
            // returns null for an object built from JSON.
            cycle_name = jsonObject.getString("cycle_name");
        } catch (JSONException e) {
            cycle_name = "N/A";
            e.printStackTrace();
        }try {
            as_reviewee = jsonObject.getJSONObject("as_reviewee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            as_reviewer = jsonObject.getJSONObject("as_reviewer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Reads fields in the same order writeToParcel writes them
    protected EmpReviewCycle(Parcel in) {
        // Order must match writeToParcel exactly: int, int, double, four boolean bytes, two
        // strings, then cycle_status last.
        reviewee_status = in.readInt();
        reviews_received = in.readInt();
        overall_rating = in.readDouble();
        // Booleans travel as bytes, 1 for true and 0 for false, so any non-zero byte reads back as
        // true.
        is_reviewee = in.readByte() != 0;
        promotion_recommendation = in.readByte() != 0;
        can_review_peer = in.readByte() != 0;
        peer_in_duration = in.readByte() != 0;
        cycle_name = in.readString();
        cycle_id = in.readString();
        cycle_status = in.readInt();
    }

    public static final Creator<EmpReviewCycle> CREATOR = new Creator<EmpReviewCycle>() {
        @Override
        public EmpReviewCycle createFromParcel(Parcel in) {
            return new EmpReviewCycle(in);
        }

        @Override
        public EmpReviewCycle[] newArray(int size) {
            return new EmpReviewCycle[size];
        }
    };

    public int getReviews_received() {
        return reviews_received;
    }

    public double getOverall_rating() {
        return overall_rating;
    }

    public int getReviewee_status() {
        return reviewee_status;
    }

    public boolean is_reviewee() {
        return is_reviewee;
    }

    public String getCycle_name() {
        return cycle_name;
    }

    public JSONObject getAs_reviewee() {
        return as_reviewee;
    }

    public JSONObject getAs_reviewer() {
        return as_reviewer;
    }

    public boolean isPromotion_recommendation() {
        return promotion_recommendation;
    }

    public String getCycle_id() {
        return cycle_id;
    }

    /**
     * The only way cycle_id gets a value before parceling; without this call it is written and
     * read back as null.
     */
    public void setCycle_id(String cycle_id) {
        this.cycle_id = cycle_id;
    }

    public boolean isCan_review_peer() {
        return can_review_peer;
    }

    public boolean isPeer_in_duration() {
        return peer_in_duration;
    }

    public JSONObject getAccepted_config() {
        return accepted_config;
    }

    public int getCycle_status() {
        return cycle_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Adding or reordering a field here needs the same change in the Parcel constructor, or
        // every later field is read from the wrong offset.
        parcel.writeInt(reviewee_status);
        parcel.writeInt(reviews_received);
        parcel.writeDouble(overall_rating);
        parcel.writeByte((byte) (is_reviewee ? 1 : 0));
        parcel.writeByte((byte) (promotion_recommendation ? 1 : 0));
        parcel.writeByte((byte) (can_review_peer ? 1 : 0));
        parcel.writeByte((byte) (peer_in_duration ? 1 : 0));
        parcel.writeString(cycle_name);
        parcel.writeString(cycle_id);
        parcel.writeInt(cycle_status);
    }
}
