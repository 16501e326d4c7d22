/*
 * Represents one house rent entry, parsed leniently from JSON and passed between screens as a
 * Parcelable. The JSON constructor reads each key in its own try block, so a missing or mistyped
 * key leaves only that field at its default (null, 0 or false) and the others still load. The
 * Parcel constructor and writeToParcel must list the fields in exactly the same order, or the
 * values are read into the wrong fields. The getters only expose the fields; nothing changes a
 * record after it is built.
 */
package calnonex.android.act_compensation.manage_tax;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseRentDetails implements Parcelable{


    /**
     * The two timestamps stay 0 when absent; the adapter formats them with
     * Constants.timeStampToDate.
     */
    long from_timestamp;
    long end_timestamp;
    String amount;
    boolean is_metro;
    String city;
    String address;
    String landlord_name;
    String proof_name;
    /**
     * Comes from either a nested object or a plain string; see the constructor.
     */
    String _id;
    String pincode;
    String landlord_address;
    String landlord_city;
    String landlord_pincode;
    String landlord_pan;
    String landlord_proof_name;
    String landlord_id;

    /**
     * The id may be an object holding "$id" or a plain string: {"_id":{"$id":"x"}} and {"_id":"x"}
     * both give "x". When neither form is found, _id stays null.
     */
    public HouseRentDetails(JSONObject _object) {
        try {
            this._id = _object.getJSONObject("_id").getString("$id");
        } catch (JSONException e) {
            try {
                // Reached when "_id" is absent or is not an object; getString then accepts the
                // plain form.
                this._id = _object.getString("_id");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            // org.json's getLong also accepts a numeric string such as "1500", so the server may
            // send either form.
            this.from_timestamp = _object.getLong("from_timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.end_timestamp = _object.getLong("end_timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // org.json's getString turns a non-string value into text, so a numeric amount 12000
            // is stored as "12000".
            this.amount = _object.getString("amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Stays false when the key is missing or is not a boolean or "true"/"false" text,
            // which the adapter then shows as "no".
            this.is_metro = _object.getBoolean("is_metro");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.city = _object.getString("city");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.address = _object.getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.landlord_name = _object.getString("landlord_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A null proof_name makes the adapter show the receipt field as disabled "na".
            this.proof_name = _object.getString("proof_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            this.pincode = _object.getString("pincode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.landlord_address = _object.getString("landlord_address");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.landlord_city = _object.getString("landlord_city");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.landlord_pincode = _object.getString("landlord_pincode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.landlord_pan = _object.getString("landlord_pan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.landlord_proof_name = _object.getString("landlord_proof_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.landlord_id = _object.getString("landlord_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public long getFrom_timestamp() {
        return from_timestamp;
    }

    public long getEnd_timestamp() {
        return end_timestamp;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isIs_metro() {
        return is_metro;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getLandlord_name() {
        return landlord_name;
    }

    public String getProof_name() {
        return proof_name;
    }

    public String getPincode() {
        return pincode;
    }

    public String getLandlord_address() {
        return landlord_address;
    }

    public String getLandlord_city() {
        return landlord_city;
    }

    public String getLandlord_pincode() {
        return landlord_pincode;
    }

    public String getLandlord_pan() {
        return landlord_pan;
    }

    public String getLandlord_proof_name() {
        return landlord_proof_name;
    }

    public String get_id() {
        return _id;
    }

    public String getLandlord_id() {
        return landlord_id;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; is_metro comes last, as a
     * byte.
     */
    protected HouseRentDetails(Parcel in) {
        _id = in.readString();
        from_timestamp = in.readLong();
        end_timestamp = in.readLong();
        amount = in.readString();
        city = in.readString();
        address = in.readString();
        landlord_name = in.readString();
        proof_name = in.readString();
        pincode = in.readString();
        landlord_address = in.readString();
        landlord_city = in.readString();
        landlord_pincode = in.readString();
        landlord_pan = in.readString();
        landlord_proof_name = in.readString();
        landlord_id = in.readString();
        is_metro = in.readByte() != 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeLong(from_timestamp);
        dest.writeLong(end_timestamp);
        dest.writeString(amount);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(landlord_name);
        dest.writeString(proof_name);
        dest.writeString(pincode);
        dest.writeString(landlord_address);
        dest.writeString(landlord_city);
        dest.writeString(landlord_pincode);
        dest.writeString(landlord_pan);
        dest.writeString(landlord_proof_name);
        dest.writeString(landlord_id);
        // The boolean is stored as the byte 1 or 0 and restored by testing for non-zero, since
        // this Parcel code writes no boolean directly.
        dest.writeByte((byte) (is_metro ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds only strings, longs and a byte, with no file
        // descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static field to rebuild records from a Parcel and to make typed
     * arrays of them.
     */
    public static final Creator<HouseRentDetails> CREATOR = new Creator<HouseRentDetails>() {
        @Override
        public HouseRentDetails createFromParcel(Parcel in) {
            return new HouseRentDetails(in);
        }

        @Override
        public HouseRentDetails[] newArray(int size) {
            return new HouseRentDetails[size];
        }
    };
}
