/*
 * Holds one sub-folder row of a folder listing, copied out of its JSON entry when built and not
 * changed after. String fields use optString and the two counts use optInt, so a missing key gives
 * an empty string or 0 rather than an exception.
 */
package calnonex.android.resources;

import org.json.JSONObject;

/**
 * A sub-folder, read from one entry of "folders".
 */
public class Class_Folder extends Class_FileOrFolder {
    String _id;
    String display_name;
    String updated_at;
    String folder_size;
    String poc_name;
    int subfolder_count;
    int file_count;

    public Class_Folder(JSONObject folder) {
        _id = folder.optString("_id");
        display_name = folder.optString("folder_name");
        updated_at = folder.optString("updated_at");
        folder_size = folder.optString("folder_size");
        poc_name = folder.optString("poc_name");
        subfolder_count = folder.optInt("subfolder_count");
        file_count = folder.optInt("file_count");
    }

    @Override
    public boolean isFile() {
        // False is what makes the listing screen cast the row to Class_Folder and reload the list
        // with its id and name.
        return false;
    }

    public String get_id() {
        return _id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getFolder_size() {
        return folder_size;
    }

    public String getPoc_name() {
        return poc_name;
    }

    public int getSubfolder_count() {
        return subfolder_count;
    }

    public int getFile_count() {
        return file_count;
    }
}
