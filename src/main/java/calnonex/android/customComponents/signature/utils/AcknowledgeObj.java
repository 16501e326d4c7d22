/*
 * Serializable value object built from one JSON letter-template record. It copies the type name,
 * title, status and ids, and builds a download URL once, at construction. optString and optInt
 * turn missing keys into empty strings and status 0.
 */
package calnonex.android.customComponents.signature.utils;

import java.io.Serializable;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.APIConstants;

public class AcknowledgeObj implements Serializable {

    String typeName, title, template_id, emp_id, letterUrl;
    int status;

    public AcknowledgeObj(JSONObject actualJSON) {

        typeName = actualJSON.optString("template_type_name");
        title = actualJSON.optString("template_name");
        status = actualJSON.optInt("status");
        template_id = actualJSON.optString("template_id");
        emp_id  = actualJSON.optString("emp_id");
        // Joins the segments with '/', then drops the first seven characters of the auth token. A
        // token shorter than seven characters throws StringIndexOutOfBoundsException, and a later
        // token change does not update this URL.
        letterUrl = APIConstants.EMPLOYEE_DOWNLOAD_LETTER + "/" + template_id + "/" + emp_id + "/" + CalnonexApplication.getInstance().getAuthToken().substring(7);

    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public String getLetterUrl() {
        return letterUrl;
    }
}
