/*
 * Serializable holder for the ids and letter type of one signature action, read from JSON at
 * construction and editable afterwards through setters.
 */
package calnonex.android.customComponents.signature.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Class_Signature_Variables implements Serializable {

    String emp_id,template_id,action_id;

    String letter_type,certificate_template_id;

    /**
     * Strict getters are used, so any missing key throws JSONException and no object is created.
     * The employee id is read from "new_emp_id", not "emp_id".
     */
    public Class_Signature_Variables(JSONObject jsonObject) throws JSONException {
        this.emp_id=jsonObject.getString("new_emp_id");
        this.template_id=jsonObject.getString("template_id");
        // The action id sits inside the nested "_id" object, so {"_id":{"$id":"a1"}} gives "a1".
        this.action_id= jsonObject.getJSONObject("_id").getString("$id");
        this.letter_type=jsonObject.getString("letter_type_name");
        this.certificate_template_id=jsonObject.getString("certificate_template_id");

    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getLetter_type() {
        return letter_type;
    }

    public void setLetter_type(String letter_type) {
        this.letter_type = letter_type;
    }

    public String getCertificate_template_id() {
        return certificate_template_id;
    }

    public void setCertificate_template_id(String certificate_template_id) {
        this.certificate_template_id = certificate_template_id;
    }
}
