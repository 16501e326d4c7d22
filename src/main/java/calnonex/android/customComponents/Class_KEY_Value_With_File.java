/*
 * Multipart form entry holding either a single string value or a list of file paths under one key.
 * AttachToMultipartRequest adds the entry to a CustomMultiPartRequest, prefixing the field name
 * with the entry's index.
 */
package calnonex.android.customComponents;

import java.util.ArrayList;

import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;

public class Class_KEY_Value_With_File {
    String key, val;
    ArrayList<String> paths;
    boolean isFile = false;

    public Class_KEY_Value_With_File(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public Class_KEY_Value_With_File(String key, boolean val) {
        this.key = key;
        this.val = String.valueOf(val);
    }

    /**
     * When isFile is true, vals must not be null, because attaching walks the list.
     */
    public Class_KEY_Value_With_File(String key, ArrayList<String> vals, boolean isFile) {
        this.key = key;
        this.paths = vals;
        this.isFile = isFile;
    }

    public Class_KEY_Value_With_File(String key, int val) {
        this.key = key;
        this.val = String.valueOf(val);
    }

    /**
     * For index 2 and key "photo", a string gives the field "2[photo]". Two files give
     * "2[photo][0]" and "2[photo][1]". An empty path list adds nothing.
     */
    public void AttachToMultipartRequest(CustomMultiPartRequest request, int index){
        if(!isFile){
            request.addStringParam(index + "[" + this.key+"]", this.val);
        }else{
            for(int i = 0; i < paths.size(); i++){
                request.addFile(index + "["+this.key+"][" + i + "]", paths.get(i));
            }
        }
    }
}
