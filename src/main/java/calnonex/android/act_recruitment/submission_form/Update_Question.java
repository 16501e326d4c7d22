/*
 * Turns one question object from a JSON form definition into flat fields, using a default wherever
 * a key is missing or has the wrong type. The constructor reads the raw field type and derives
 * datatype from it. It then folds many raw types into a smaller set of question_type codes, builds
 * Options entries from element_details and reads limits from an optional validator object. Options
 * is a non-static inner class, so each entry belongs to the Update_Question that built it.
 */
package calnonex.android.act_recruitment.submission_form;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update_Question {
    /**
     * question falls back to "N/A" and _id to the empty string; description is always "N/A",
     * whatever the JSON holds.
     */
    String _id,question,description,form_id;
    String answer;
    JSONArray block_details=new JSONArray();
    int question_type,datatype,order;
    String slug;
    boolean isMandatory,hasParent,hasOptions,isValidation,isSpecCharAllowed,isConditional;
    ArrayList<String> arr_answers;
    ArrayList<Options> options;
    /**
     * The constructor never assigns min_repeat or max_repeat, so the getters below return 0 unless
     * something else sets them.
     */
    int min_limit,max_limit,min_repeat,max_repeat;
    Update_Question(JSONObject object)
    {
        try {
            question=object.getString("name");
        } catch (JSONException e) {
            question =  "N/A";
        }
        description =  "N/A";

        try {
            _id=object.getString("_id");
        } catch (JSONException e) {
            _id =  "";
        }
        // field_type is read as a string and parsed, with the integer key question_type as the
        // fallback; if neither key is present, question_type stays 0.
        try {

            question_type=Integer.parseInt(object.getString("field_type"));
        } catch (JSONException e) {
            try {
                question_type = object.getInt("question_type");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // datatype comes from the raw code before the remapping below overwrites it: 2 gives 1, 3
        // gives 2, 4 gives 3, and anything else gives 1.
        if(question_type==2)
            datatype=1;
        else if(question_type==3)
            datatype=2;
        else if(question_type==4)
            datatype=3;
        else
            datatype=1;

        // This is one else-if chain, so each value is mapped once: 15 becomes 13 and is not then
        // turned into 1 by the 13 branch. Example: field_type "3" gives datatype 2 and
        // question_type 1, while unlisted codes such as 5 pass through unchanged.
        if (question_type == 2 ||
                question_type == 3 ||
                question_type == 4 ||
                question_type == 7 ||
                question_type == 8 ||
                question_type == 9) {
            question_type = 1;
        }
        else if(question_type==10)
            question_type=2;
        else if(question_type==11)
            question_type=3;
        else if(question_type==12)
            question_type=4;
        else if(question_type==16)
            question_type=1;
        else if(question_type==15)
            question_type=13;
        else if(question_type==13)
            question_type=1;

        try {
            order=object.getInt("order");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            slug=object.getString("slug");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            arr_answers = new ArrayList<>();
            answer = "";
        }
        catch (Exception e)
        {
        }
        try {
            isMandatory=object.getBoolean("isMandatory");
        } catch (JSONException e) {
            isMandatory = false;
        }
        // An element_details entry that throws JSONException is skipped. hasOptions is true only
        // for a non-empty list; with no element_details key, options stays null.
        JSONArray jsonarr;
        try {
            jsonarr=object.getJSONArray("element_details");
            ArrayList<Options> arrayList=new ArrayList<>();
            for(int k=0;k<jsonarr.length();k++)
            {
                try {
                    Options option=new Options((JSONObject) jsonarr.get(k));
                    arrayList.add(option);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            options =new ArrayList<>();
            options = arrayList;
            if(options.size()>0)
                hasOptions = true;
        } catch (JSONException e) {
            hasOptions = false;
            e.printStackTrace();
        }
        // getJSONObject throws when validator is absent or not an object, which lands in the outer
        // catch with isValidation false. A failing getInt for max_limit also reaches that catch,
        // so isValidation ends false and is_special_chr is never read, even though min_limit was
        // set.
        try {
            isValidation=object.has("validator");
            JSONObject cond=object.getJSONObject("validator");
            if(isValidation==true) {
                try {
                    min_limit = Integer.parseInt(cond.getString("min_limit"));
                } catch (Exception ex) {
                    // A min_limit that is missing or neither a numeric string nor an int leaves
                    // min_limit at 0, and max_limit and is_special_chr are still read.
                    min_limit = cond.optInt("min_limit");
                    ex.printStackTrace();
                }
                try {
                    max_limit = Integer.parseInt(cond.getString("max_limit"));
                } catch (Exception ex) {
                    max_limit = cond.getInt("max_limit");
                    ex.printStackTrace();
                }
                try {
                    // A missing or non-boolean is_special_chr counts as special characters being
                    // allowed.
                    isSpecCharAllowed=cond.getBoolean("is_special_chr");
                }
                catch (Exception ex)
                {
                    isSpecCharAllowed=true;
                    ex.printStackTrace();
                }
            }
        } catch (JSONException e) {
            isValidation=false;
            e.printStackTrace();
        }
    }

    public JSONArray getBlock_details() {
        return block_details;
    }

    public int getMin_repeat() {
        return min_repeat;
    }

    public int getMax_repeat() {
        return max_repeat;
    }

    class Options
    {
        ArrayList<String> child_ids;
        String name,_id;
        Options(JSONObject jsonObject)
        {
            try {
                name=jsonObject.getString("name");
            } catch (JSONException e) {
                name =  "N/A";
            }
            try {
                // The option id sits inside a nested object under "_id", not directly on the
                // entry.
                _id=jsonObject.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                _id =  "";
            }
            JSONArray arr;

            try {
                // The list is created before the lookup, so a missing child_ids key leaves an
                // empty list rather than null; entries that are not strings are skipped.
                child_ids=new ArrayList<>();
                arr=jsonObject.getJSONArray("child_ids");
                for(int i=0;i<arr.length();i++)
                {
                    try {
                        child_ids.add((String) arr.get(i));
                    } catch (JSONException | ClassCastException e) {
                    }
                }
            } catch (JSONException e) {

            }
        }


    }
}
