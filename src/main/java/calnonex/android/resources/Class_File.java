/*
 * Holds one file row of a folder listing, copying each field out of its JSON entry with optString,
 * so a missing key leaves that field as an empty string instead of throwing. Returning true from
 * isFile is what lets the listing screen cast the row to Class_File.
 */
package calnonex.android.resources;

import org.json.JSONObject;

/**
 * A file, read from one entry of "files".
 */
public class Class_File extends Class_FileOrFolder {
    String _id;
    String display_name;
    String file_type;
    String updated_at;
    String file_size;
    String poc_name;

    public Class_File(JSONObject file) {
        _id = file.optString("_id");
        // The shown name is read from "file_name"; the listing screen takes its text after the
        // last dot as the file type it passes to the viewer.
        display_name = file.optString("file_name");
        file_type = file.optString("file_type");
        updated_at = file.optString("updated_at");
        file_size = file.optString("file_size");
        poc_name = file.optString("poc_name");
    }

    @Override
    public boolean isFile() {
        return true;
    }

    public String get_id() {
        return _id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getFileSize() {
        return file_size;
    }

    public String getPoc_name() {
        return poc_name;
    }
}
