/*
 * Builds the ordered question list for the application form from a JSON response. Every object
 * under data.application_field becomes an Update_Question, and the list is then reversed. Unless
 * the caller asks to skip it, the full_name and email answers are prefilled from data.job_details.
 * A JSON error is printed and keeps whatever was parsed before it.
 */
package calnonex.android.act_recruitment.submission_form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     Parses the application form JSONResponse.
 *     Takes JSONResponse and a boolean which skips @setBasicDetails
 *     whenever refreshing is required.
 * </p>
 */


public class Request_Submission_Form {
	ArrayList<Update_Question> questions;
	String description = "";

    Request_Submission_Form (JSONObject jObject_response, Boolean skip_basic_details) {
        // Created before the try, so the list is never null, even when parsing fails at once.
        questions = new ArrayList<>();

        try {
            JSONObject jObject_questions = jObject_response.getJSONObject("data").getJSONObject("application_field");
            Iterator<String> key = jObject_questions.keys();

            while (key.hasNext()) {
                // Each value must be a JSON object; a failing key ends the loop but keeps the
                // questions already added.
                JSONObject jObject = jObject_questions.getJSONObject(key.next());
                questions.add(new Update_Question(jObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The questions end up in the reverse of the order in which their keys were iterated.
        Collections.reverse(questions);

        // Unboxed here, so a null flag throws.
        if (!skip_basic_details) {
            setBasicDetails(jObject_response);
        }
    }

    /**
     * Auto fill full name and email required in the application form.
     */

    public void setBasicDetails(JSONObject jObject_response) {
        try {
            JSONObject jobject_basic_details = jObject_response.getJSONObject("data").getJSONObject("job_details");
            // getString throws when a key is missing, so neither answer is filled if either one is
            // absent.
            String name = jobject_basic_details.getString("full_name");
            String email = jobject_basic_details.getString("email");

            // Counts the fields filled so that the loop can stop once both have been set.
            int count = 0;
            for (int i = 0; i < questions.size(); i++) {
                // A question without a slug matches neither key.
                if("full_name".equals(questions.get(i).slug)){
                    questions.get(i).answer = name;
                    count++;
                }

                if("email".equals(questions.get(i).slug)){
                    questions.get(i).answer = email;
                    count++;
                }

                if(count == 2) break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
