/*
 * Holds one document parsed from a JSON object. Missing keys fall back to an empty string or
 * false, and only the file name can change after construction.
 */
package calnonex.android.candidate_portal.adapters;

import org.json.JSONObject;

public class DocumentDetails {
    String name = "", file_name = "", slug = "";
    boolean verified = false;

    public DocumentDetails(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        slug = jsonObject.optString("slug", "");
        file_name = jsonObject.optString("file_name", "");
        verified = jsonObject.optBoolean("verified", false);
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getFile_name() {
        return file_name;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * The adapter reads this value when it binds a row, so a value set here changes which area
     * that row shows.
     */
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
