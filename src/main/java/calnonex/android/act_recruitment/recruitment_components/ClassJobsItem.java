/*
 * Turns one job JSON object into a flat record of strings, ints and flags for the recruitment
 * screens, and moves it between components through Android's Parcel mechanism. The JSON
 * constructor reads each key in its own try block, so a missing or mistyped key only prints a
 * stack trace and leaves that field at its fallback or Java default, without aborting the whole
 * item. writeToParcel and the Parcel constructor must keep the same field order, because a Parcel
 * is read back strictly in the order it was written.
 */
package calnonex.android.act_recruitment.recruitment_components;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassJobsItem implements Parcelable{

    /**
     * Android looks up this static CREATOR to rebuild items from a Parcel; createFromParcel hands
     * the work to the protected Parcel constructor.
     */
    public static final Creator<ClassJobsItem> CREATOR = new Creator<ClassJobsItem>() {
        @Override
        public ClassJobsItem createFromParcel(Parcel in) {
            return new ClassJobsItem(in);
        }

        @Override
        public ClassJobsItem[] newArray(int size) {
            return new ClassJobsItem[size];
        }
    };

    /**
     * Fields read with getString stay null when their key is missing unless the catch assigns a
     * fallback. _id, job_title, created_by_id, full_name and designation fall back to "", and
     * location, application, shortlist and interviews fall back to "N/A". substage_id,
     * profile_pic, offered, pre_offered and screening stay null.
     */
    private String _id,job_title,location,profile_pic,full_name,designation,application,shortlist,interviews,offered,pre_offered,screening,created_by_id,time,substage_id;
    /**
     * Both fields are filled with optString, so they hold "" rather than null when the key is
     * absent.
     */
    String requisition_id,rec_designation;
    /**
     * filled_positions uses optInt and becomes 0 when absent. The other ints keep the Java default
     * of 0 on failure, and job_status is also set to 0 explicitly.
     */
    private int filled_positions,approve_status,job_status,no_of_positions;
    private JSONArray approver_chain_status;
    private boolean approved_by_anyone,is_created,step_completed,show_publish;

    public ClassJobsItem(JSONObject jsnObj) {
        try{show_publish = jsnObj.getBoolean("show_publish");} catch (JSONException e) {e.printStackTrace();}
        this.filled_positions = jsnObj.optInt("filled_positions");
        try {no_of_positions = jsnObj.getInt("number_of_positions");} catch (JSONException e) {e.printStackTrace();}
        try{substage_id = jsnObj.getString("substage_id");} catch (JSONException e) {e.printStackTrace();}
        try{_id = jsnObj.getString("_id");} catch (JSONException e) {e.printStackTrace(); _id = "";}
        try {approved_by_anyone = jsnObj.getBoolean("approved_by_anyone");} catch (JSONException e) {e.printStackTrace();}
        try {approver_chain_status = jsnObj.getJSONArray("approver_chain_status");} catch (JSONException e) {e.printStackTrace();}
        try {is_created = jsnObj.getBoolean("is_created");} catch (JSONException e) {e.printStackTrace();}
        try {step_completed = jsnObj.getBoolean("step_completed");} catch (JSONException e) {e.printStackTrace();}
        try {job_title = jsnObj.getString("job_title");} catch (JSONException e) {e.printStackTrace(); job_title = "";}
        requisition_id=jsnObj.optString("requisition_id");
        try {location = jsnObj.getString("location");} catch (JSONException e) {e.printStackTrace(); location = "N/A";}
        // Starting from an empty object means that a missing "created_by" makes the reads below
        // fail with JSONException and take their fallbacks, so none of them dereferences null.
        JSONObject jsonObject = new JSONObject();
        try {jsonObject = jsnObj.getJSONObject("created_by");} catch (JSONException e) {e.printStackTrace();}
        // "display_detail" is read by position: index 0 becomes full_name and index 1 becomes
        // designation. A one-element array therefore gives a name with designation "".
        JSONArray display = new JSONArray();
        try {display = jsonObject.getJSONArray("display_detail");} catch (JSONException e) {e.printStackTrace();}
        try{created_by_id = jsonObject.getString("_id");} catch (JSONException e) {e.printStackTrace(); created_by_id = "";}
        try {profile_pic = jsonObject.getString("profile_pic");} catch (JSONException e) {e.printStackTrace();}
        try{full_name = display.getString(0);} catch (JSONException e) {e.printStackTrace(); full_name = "";}
        try {designation = display.getString(1);} catch (JSONException e) {e.printStackTrace(); designation = "";}
        // rec_designation comes from the top-level "designation" key. designation is the creator's
        // entry from display_detail, so the two can differ.
        rec_designation=jsnObj.optString("designation");
        // "stage_statistics" uses the same empty-object start. If it is absent, the first three
        // counts become "N/A" and offered, pre_offered and screening stay null. getString returns
        // the counts as strings even when the JSON holds numbers.
        JSONObject statistics = new JSONObject();
        try {statistics = jsnObj.getJSONObject("stage_statistics");} catch (JSONException e) {e.printStackTrace();}
        try {application = statistics.getString("application");} catch (JSONException e){e.printStackTrace(); application = "N/A";}
        try {shortlist = statistics.getString("shortlist");} catch (JSONException e){e.printStackTrace(); shortlist = "N/A";}
        try {interviews = statistics.getString("interviews");} catch (JSONException e){e.printStackTrace(); interviews = "N/A";}
        try {offered = statistics.getString("offered");} catch (JSONException e){e.printStackTrace();}
        try {pre_offered = statistics.getString("pre_offered");} catch (JSONException e){e.printStackTrace();}
        try {screening = statistics.getString("screening");} catch (JSONException e){e.printStackTrace();}
        try {job_status = jsnObj.getInt("job_status");} catch (JSONException e){e.printStackTrace(); job_status = 0;}
        try {approve_status = jsnObj.getInt("approve_status");} catch (JSONException e){e.printStackTrace();}
        // The time key depends on job_status: status 2 reads "open_time" and status 3 reads
        // "close_time", each falling back to "N/A". Any other status, including the fallback 0,
        // leaves time null.
        if (job_status == 2){
            try{time = jsnObj.getString("open_time");} catch (JSONException e) {e.printStackTrace(); time = "N/A";}
        } else if (job_status == 3){
            try{time = jsnObj.getString("close_time");} catch (JSONException e) {e.printStackTrace(); time = "N/A";}
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: seventeen strings, four
     * ints, then four flags stored as bytes, where any non-zero byte means true. A new field must
     * go in at the same spot in both methods.
     */
    protected ClassJobsItem(Parcel in) {
        _id = in.readString();
        job_title = in.readString();
        requisition_id = in.readString();
        rec_designation = in.readString();
        location = in.readString();
        profile_pic = in.readString();
        full_name = in.readString();
        designation = in.readString();
        application = in.readString();
        shortlist = in.readString();
        interviews = in.readString();
        offered = in.readString();
        pre_offered = in.readString();
        screening = in.readString();
        created_by_id = in.readString();
        time = in.readString();
        substage_id = in.readString();
        approve_status = in.readInt();
        job_status = in.readInt();
        no_of_positions = in.readInt();
        filled_positions = in.readInt();
        approved_by_anyone = in.readByte() != 0;
        is_created = in.readByte() != 0;
        step_completed = in.readByte() != 0;
        show_publish = in.readByte() != 0;
    }
    public String get_id(){return this._id;}
    public String getJob_title(){return this.job_title;}
    public String getLocation(){return this.location;}
    public String getProfile_pic(){return this.profile_pic;}
    public String getFull_name(){return this.full_name;}
    public String getDesignation(){return this.designation;}
    public String getApplication(){return this.application;}
    public String getShortlist(){return this.shortlist;}
    public String getInterviews(){return this.interviews;}
    public String getCreated_by_id(){return this.created_by_id;}
    public String getOffered(){return this.offered;}
    public String getPre_offered(){return this.pre_offered;}
    public String getScreening(){return this.screening;}
    public String getTime(){return this.time;}
    public int getApprove_status(){return this.approve_status;}
    public int getJob_status(){return this.job_status;}
    public boolean isApproved_by_anyone(){return this.approved_by_anyone;}
    public boolean is_created(){return this.is_created;}
    public boolean isStep_completed(){return this.step_completed;}
    public JSONArray getApprover_chain_status(){return this.approver_chain_status;}
    /**
     * These setters change only this in-memory copy. The status-to-time rule from the JSON
     * constructor is not re-run, so time stays as it was until setTime is called.
     */
    public void setJob_status(int status){this.job_status=status;}
    public void setTime(String time){this.time=time;}
    public String getSubstage_id() { return substage_id;}
    public int getNo_of_positions() { return no_of_positions; }
    public boolean isShow_publish() { return show_publish; }

    public String getRequisition_id() {
        return requisition_id;
    }

    public void setRequisition_id(String requisition_id) {
        this.requisition_id = requisition_id;
    }

    public String getRec_designation() {
        return rec_designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public int getFilled_positions() {
        return filled_positions;
    }

    public void setFilled_positions(int filled_positions) {
        this.filled_positions = filled_positions;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that would need the
        // CONTENTS_FILE_DESCRIPTOR flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(job_title);
        dest.writeString(requisition_id);
        dest.writeString(rec_designation);
        dest.writeString(location);
        dest.writeString(profile_pic);
        dest.writeString(full_name);
        dest.writeString(designation);
        dest.writeString(application);
        dest.writeString(shortlist);
        dest.writeString(interviews);
        dest.writeString(offered);
        dest.writeString(pre_offered);
        dest.writeString(screening);
        dest.writeString(created_by_id);
        dest.writeString(time);
        dest.writeString(substage_id);
        dest.writeInt(approve_status);
        dest.writeInt(job_status);
        dest.writeInt(no_of_positions);
        dest.writeInt(filled_positions);
        dest.writeByte((byte) (approved_by_anyone ? 1 : 0));
        dest.writeByte((byte) (is_created ? 1 : 0));
        dest.writeByte((byte) (step_completed ? 1 : 0));
        dest.writeByte((byte) (show_publish ? 1 : 0));
    }
}
