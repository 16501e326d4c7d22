/*
 * Holds one loan or advance record, built either from a server JSON object or from a Parcel. It is
 * passed between screens through the "data" extra. The JSON constructor reads each key in its own
 * try, so a missing or mistyped key leaves that field at 0 or null while the rest still load. The
 * Parcel constructor must read the fields in exactly the order that writeToParcel writes them.
 */
package calnonex.android.act_compensation.loans_advances;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SalaryAdvance implements Parcelable{
    int amount;
    String installments;
    int status;
    int repayment_status;
    String description;
    String disbursed_date;
    String _id;
    public SalaryAdvance(JSONObject jsonObject){
        try {
            amount = jsonObject.getInt("amount");
        } catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // Read as an int but stored as its decimal text, so 12 becomes "12". A non-integer
            // value leaves it null.
            installments = String.valueOf(jsonObject.getInt("installments"));
        } catch (JSONException e){
            e.printStackTrace();
        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e){
            e.printStackTrace();
        }
        try {
            repayment_status = jsonObject.getInt("repayment_status");
        } catch (JSONException e){
            e.printStackTrace();
        }
        try {
            description = jsonObject.getString("description");
        } catch (JSONException e){
            e.printStackTrace();
        }
        try {
            disbursed_date = jsonObject.getString("disbursed_date");
        } catch (JSONException e){
            e.printStackTrace();
        }
        try {
            _id = jsonObject.getString("_id");
        } catch (JSONException e){
            e.printStackTrace();

        }
    }

    /**
     * The read order (amount, status, repayment_status, description, disbursed_date, installments,
     * _id) must match writeToParcel, not the order the fields are declared in; any mismatch shifts
     * values into the wrong fields.
     */
    protected SalaryAdvance(Parcel in) {
        amount = in.readInt();
        status = in.readInt();
        repayment_status = in.readInt();
        description = in.readString() ;
        disbursed_date =  in.readString();
        installments =  in.readString();
        _id =  in.readString();
    }

    /**
     * Android uses this to rebuild records from a Parcel, including when the edit screen reads the
     * "data" extra.
     */
    public static final Creator<SalaryAdvance> CREATOR = new Creator<SalaryAdvance>() {
        @Override
        public SalaryAdvance createFromParcel(Parcel in) {
            return new SalaryAdvance(in);
        }

        @Override
        public SalaryAdvance[] newArray(int size) {
            return new SalaryAdvance[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    public String getInstallments() {
        return installments;
    }

    public int getStatus() {
        return status;
    }

    public int getRepayment_status() {
        return repayment_status;
    }

    public String getDescription() {
        return description;
    }

    public String getDisbursed_date() {
        return disbursed_date;
    }

    public String get_id() {
        return _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order or to these types must also be made in the Parcel constructor.
        dest.writeInt(amount);
        dest.writeInt(status);
        dest.writeInt(repayment_status);
        dest.writeString(description);
        dest.writeString(disbursed_date);
        dest.writeString(installments);
        dest.writeString(_id);
    }
}
