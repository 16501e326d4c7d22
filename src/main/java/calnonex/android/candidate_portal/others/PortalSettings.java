/*
 * Holds portal feature settings parsed once from a JSON object in the constructor and exposed
 * through read-only getters. Each flag defaults to false and each list to null when its key is
 * missing, and the welcome message defaults to an empty string.
 */
package calnonex.android.candidate_portal.others;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalSettings{
    String _id;
    boolean profile_update;
    boolean linked_in_import;
    boolean document_upload;
    boolean form_upload;
    boolean request_concerns;
    boolean as_attachment_with_email;
    boolean candidate_upload;
    JSONArray documents_to_upload;
    JSONArray forms_to_upload;
    JSONArray profile_update_fields;
    JSONArray document_submission_notification_to;
    String welcome_message;

    public PortalSettings(JSONObject object){
        try {
            // _id is the only required key. If it is missing, getString throws, the catch below
            // prints it, and every later field keeps its Java default: the flags read false and
            // even welcome_message is null rather than empty.
            _id=object.getString("_id");
            // optBoolean also accepts the strings true and false; any other value falls back to
            // false.
            profile_update=object.optBoolean("profile_update",false);
            linked_in_import=object.optBoolean("linked_in_import",false);
            document_upload=object.optBoolean("document_upload",false);
            form_upload=object.optBoolean("form_upload",false);
            request_concerns=object.optBoolean("request_concerns",false);
            as_attachment_with_email=object.optBoolean("as_attachment_with_email",false);
            candidate_upload=object.optBoolean("candidate_upload",false);
            // optJSONArray returns null when the key is absent or holds a non-array value, so
            // callers of these getters must handle null.
            documents_to_upload=object.optJSONArray("documents_to_upload");
            forms_to_upload=object.optJSONArray("forms_to_upload");
            profile_update_fields=object.optJSONArray("profile_update_fields");
            document_submission_notification_to=object.optJSONArray("document_submission_notification_to");
            welcome_message=object.optString("welcome_message","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String get_id() {
        return _id;
    }

    public boolean isProfile_update() {
        return profile_update;
    }

    public boolean isLinked_in_import() {
        return linked_in_import;
    }

    public boolean isDocument_upload() {
        return document_upload;
    }

    public boolean isForm_upload() {
        return form_upload;
    }

    public boolean isRequest_concerns() {
        return request_concerns;
    }

    public boolean isAs_attachment_with_email() {
        return as_attachment_with_email;
    }

    public boolean isCandidate_upload() {
        return candidate_upload;
    }

    public JSONArray getDocuments_to_upload() {
        return documents_to_upload;
    }

    public JSONArray getForms_to_upload() {
        return forms_to_upload;
    }

    public JSONArray getProfile_update_fields() {
        return profile_update_fields;
    }

    public JSONArray getDocument_submission_notification_to() {
        return document_submission_notification_to;
    }

    public String getWelcome_message() {
        return welcome_message;
    }
}
