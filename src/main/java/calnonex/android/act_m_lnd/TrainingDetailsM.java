/*
 * Holds one training entry parsed from a server JSON object so it can be passed between screens as
 * a Parcelable. The JSON constructor reads the "details" object, the manager's name and picture,
 * and four fixed custom attributes; it also keeps the raw attribute definitions and values as JSON
 * strings for Popup_MLnd_Details to parse again. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, or every field after the first mismatch is read
 * wrongly.
 */
package calnonex.android.act_m_lnd;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingDetailsM implements Parcelable {
	private String _id;
	private String training_name;
	private String training_description;
	private long start_date;
	private long end_date;
	private int allocated_seats;
	/**
	 * total_seats is read from "capacity_limit" and seating_mode from "capacity".
	 */
	private int total_seats; //for limit option
	private int seating_mode;
	private String workflow;
	private boolean can_nominate;
	private int available_seats;
	private String owner_name;
	private String owner_avatar;
	private int training_type;
	private String instructor_name;
	private String instructor_bio;
	private String instructor_email;
	private String assesment_url;
	/**
	 * Both fields are stored as JSON text so the parcel can carry them as plain strings; null if
	 * parsing stopped before they were assigned.
	 */
	private String attributesSet;
	private String attributes;
	/**
	 * True whenever the top-level object has an "attributes" key, even if parsing that key later
	 * fails.
	 */
	boolean valid;
	boolean start_date_passed;

	public TrainingDetailsM(JSONObject jObj){
		valid = jObj.has("attributes");

		/* parse the details */
		try {
			JSONObject details = jObj.getJSONObject("details");
			_id = details.optString("_id", "");
			training_name = details.optString("training_name", "");
			training_description = details.optString("training_description", "");
			start_date = details.optLong("start_date", 0);
			end_date = details.optLong("end_date", 0);
			total_seats = details.optInt("capacity_limit", 0);
			workflow = details.optString("workflow", "");
			can_nominate = details.optBoolean("can_manager_nominate", false);
			seating_mode = details.optInt("capacity", 0);
			try {
				// Only the first manager entry is used; this inner catch lets a missing manager
				// leave the owner fields null without stopping the rest of the parse.
				owner_name = details.getJSONArray("manager_details").getJSONObject(0).optString("full_name", null);
				owner_avatar = details.getJSONArray("manager_details").getJSONObject(0).optString("profile_pic", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			assesment_url = details.optString("assesment_url", "");

			JSONArray attributesSet = details.getJSONArray("attributes");
			// Values live in the first element of the top-level "attributes" array and are keyed
			// by each definition's _id.$id.
			JSONObject attributes = jObj.getJSONArray("attributes").getJSONObject(0).getJSONObject("attributes");
			// Definitions are taken by fixed position, 1 for type, 2 to 4 for the instructor;
			// index 0 is not read, and fewer than five definitions throws here.
			training_type = attributes.optInt((attributesSet.getJSONObject(1).getJSONObject("_id")).getString("$id"), 0);
			instructor_name = attributes.optString((attributesSet.getJSONObject(2).getJSONObject("_id")).getString("$id"), "");
			instructor_bio = attributes.optString((attributesSet.getJSONObject(3).getJSONObject("_id")).getString("$id"), "");
			instructor_email = attributes.optString((attributesSet.getJSONObject(4).getJSONObject("_id")).getString("$id"), "");

			this.attributesSet = attributesSet.toString();
			this.attributes = attributes.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Outside the try, so these three are set even when parsing "details" fails.
		allocated_seats = jObj.optInt("allocated_quantity", 0);
		available_seats = jObj.optInt("available_quantity", 0);
		start_date_passed = jObj.optBoolean("start_date_passed", false);
	}

	/**
	 * Must mirror writeToParcel exactly; note that allocated_seats, seating_mode and total_seats
	 * come in that order here and in writeToParcel.
	 */
	protected TrainingDetailsM(Parcel in) {
		_id = in.readString();
		training_name = in.readString();
		training_description = in.readString();
		start_date = in.readLong();
		end_date = in.readLong();
		allocated_seats = in.readInt();
		seating_mode = in.readInt();
		total_seats = in.readInt();
		workflow = in.readString();
		// Booleans travel as one byte each, where any non-zero value means true.
		can_nominate = in.readByte() != 0;
		available_seats = in.readInt();
		owner_name = in.readString();
		owner_avatar = in.readString();
		training_type = in.readInt();
		instructor_name = in.readString();
		instructor_bio = in.readString();
		instructor_email = in.readString();
		assesment_url = in.readString();
		attributesSet = in.readString();
		attributes = in.readString();
		valid = in.readByte() != 0;
		start_date_passed = in.readByte() != 0;
	}

	/**
	 * Used by the platform to rebuild the object, for example when the details screen calls
	 * getParcelableExtra.
	 */
	public static final Creator<TrainingDetailsM> CREATOR = new Creator<TrainingDetailsM>() {
		@Override
		public TrainingDetailsM createFromParcel(Parcel in) {
			return new TrainingDetailsM(in);
		}

		@Override
		public TrainingDetailsM[] newArray(int size) {
			return new TrainingDetailsM[size];
		}
	};

	public String get_id() {
		return _id;
	}

	public String getTraining_name() {
		return training_name;
	}

	public String getTraining_description() {
		return training_description;
	}

	public long getStart_date() {
		return start_date;
	}

	public long getEnd_date() {
		return end_date;
	}

	public int getAllocated_seats() {
		return allocated_seats;
	}

	public int getSeating_mode() {
		return seating_mode;
	}

	public int getTotal_seats() {
		return total_seats;
	}

	public String getWorkflow() {
		return workflow;
	}

	public boolean isCan_nominate() {
		return can_nominate;
	}

	public int getAvailable_seats() {
		return available_seats;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public String getOwner_avatar() {
		return owner_avatar;
	}

	public int getTraining_type() {
		return training_type;
	}

	public String getInstructor_name() {
		return instructor_name;
	}

	public String getInstructor_bio() {
		return instructor_bio;
	}

	public String getInstructor_email() {
		return instructor_email;
	}

	public String getAssesment_url() {
		return assesment_url;
	}

	public String getAttributesSet() {
		return attributesSet;
	}

	public String getAttributes() {
		return attributes;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isStart_date_passed() {
		return start_date_passed;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeString(training_name);
		dest.writeString(training_description);
		dest.writeLong(start_date);
		dest.writeLong(end_date);
		dest.writeInt(allocated_seats);
		dest.writeInt(seating_mode);
		dest.writeInt(total_seats);
		dest.writeString(workflow);
		dest.writeByte((byte) (can_nominate ? 1 : 0));
		dest.writeInt(available_seats);
		dest.writeString(owner_name);
		dest.writeString(owner_avatar);
		dest.writeInt(training_type);
		dest.writeString(instructor_name);
		dest.writeString(instructor_bio);
		dest.writeString(instructor_email);
		dest.writeString(assesment_url);
		dest.writeString(attributesSet);
		dest.writeString(attributes);
		dest.writeByte((byte) (valid ? 1 : 0));
		dest.writeByte((byte) (start_date_passed ? 1 : 0));
	}
}
