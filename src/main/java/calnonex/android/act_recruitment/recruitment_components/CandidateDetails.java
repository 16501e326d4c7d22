/*
 * Builds a candidate record from a JSON object. Each key is read in its own try block, so one
 * missing key leaves only that field at its default. The candidate name and candidate id fall back
 * to other keys. CV data and referrer data come from nested objects. The referrer block is read
 * only after is_refer has been parsed and only when it is true. All values are then exposed
 * through plain getters.
 */
package calnonex.android.act_recruitment.recruitment_components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateDetails {
    private String application_date;
    private String candidate;
    private String candidate_id;
    private String email;
    /**
     * Filled from the lowercase job_id key.
     */
    private String Job_id;
    private String phone;
    private String _id;
    private boolean is_refer;
    private JSONArray keywords_skill;
    private String attachment;
    private String attachment_name;
    private String ref_profile_pic;
    private String ref_id;
    private String stage_name;
    /**
     * Stays 0 when the status key is missing or not an int.
     */
    private int status;
    private JSONArray ref_display_detail;

    public CandidateDetails(JSONObject jsonObject) {
        try {
            Job_id = jsonObject.getString("job_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            _id = jsonObject.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            phone = jsonObject.getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            application_date = jsonObject.getString("application_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The name comes from candidate, or from full_name when candidate is missing. If both are
        // missing it stays null.
        try {
            candidate = jsonObject.getString("candidate");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                candidate = jsonObject.getString("full_name");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Falls back to the record's own _id. So a record without candidate_id reports the same
        // value from getCandidate_id and get_id.
        try {
            candidate_id = jsonObject.getString("candidate_id");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                candidate_id = jsonObject.getString("_id");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        try {
            email = jsonObject.getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            is_refer = jsonObject.getBoolean("is_refer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            keywords_skill = jsonObject.getJSONArray("keywords_skill");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The outer try covers a missing cv object, which leaves both attachment fields null. The
        // inner tries let one attachment field load without the other.
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("cv");
            try {
                attachment = jsonObject1.getString("attachment");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                attachment_name = jsonObject1.getString("attachment_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            stage_name = jsonObject.getString("stage_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Depends on is_refer having been parsed above. When it is false or missing, all three
        // referrer fields stay null even if refer_by is present.
        if (is_refer) {
            try {
                JSONObject jsonObject1 = jsonObject.getJSONObject("refer_by");
                try {
                    ref_profile_pic = jsonObject1.getString("profile_pic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    ref_id = jsonObject1.getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Kept as the raw array; its entries are not read here.
                    ref_display_detail = jsonObject1.getJSONArray("display_detail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public String getApplication_date() {
        return application_date;
    }

    public String getCandidate() {
        return candidate;
    }

    public String getCandidate_id() {
        return candidate_id;
    }

    public String getEmail() {
        return email;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAttachment_name() {
        return attachment_name;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getRef_profile_pic() {
        return ref_profile_pic;
    }

    public String getRef_id() {
        return ref_id;
    }

    public boolean is_refer() {
        return is_refer;
    }

    public JSONArray getKeywords_skill() {
        return keywords_skill;
    }

    public JSONArray getRef_display_detail() {
        return ref_display_detail;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public String get_id() {
        return _id;
    }

    public String getJob_id() {
        return Job_id;
    }
}
