/*
 * Turns one listing's data object into a single list of rows for the adapter, folders before
 * files, each built by its own class from one array entry.
 */
package calnonex.android.resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "data" of one folder's listing: its "folders" first, then its "files". Either array may be
 * missing.
 */
public class Class_Resources {
    ArrayList<Class_FileOrFolder> fileOrFolders = new ArrayList<>();

    public Class_Resources(JSONObject data) throws JSONException {
        JSONArray folders = data.optJSONArray("folders");
        if (folders != null) {
            for (int i = 0; i < folders.length(); i++) {
                // getJSONObject throws if an entry is not an object, which ends the whole
                // constructor with a JSONException.
                fileOrFolders.add(new Class_Folder(folders.getJSONObject(i)));
            }
        }
        JSONArray files = data.optJSONArray("files");
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                fileOrFolders.add(new Class_File(files.getJSONObject(i)));
            }
        }
    }

    public ArrayList<Class_FileOrFolder> getFileOrFolders() {
        return fileOrFolders;
    }
}
