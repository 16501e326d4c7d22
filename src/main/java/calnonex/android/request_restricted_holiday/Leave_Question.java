/*
 * Parses one form question from a JSON object into plain fields that the question layout reads to
 * build and prefill its widgets. Each key is read in its own try block with a default, so a
 * missing or malformed key leaves the other fields intact. Each option holds its id and the ids of
 * the child questions it reveals, and the answer is stored as one string or, for type 3, as a
 * list.
 */
package calnonex.android.request_restricted_holiday;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leave_Question
{
    String _id, question, description, answer, form_id;
    int question_type, datatype, min_limit, max_limit;
    ArrayList<String> arr_answers;

    boolean hasParent, isConditional, isMandatory, isValidation, isSpecCharAllowed, hasOptions;
    ArrayList<Options> options;

    /**
     * child_ids is created before its array is read, so it is never null even when the key is
     * absent, and entries that are not strings are skipped.
     */
    class Options
    {   String name, _id;
        ArrayList<String> child_ids;

        Options(JSONObject object)
        {   try{this.name=object.getString("name");}
            catch(JSONException e){this.name = "N/A";}

            // The id is nested as an object holding a "$id" string, not a plain string.
            try{this._id=object.getJSONObject("_id").getString("$id");}
            catch(JSONException e){this._id = "";}

            try
            {   this.child_ids = new ArrayList<>();
                JSONArray arrOptions     = object.getJSONArray("child_ids");
                for(int i=0; i<arrOptions.length(); i++)
                {   try{this.child_ids.add((String)arrOptions.get(i));}
                    catch(JSONException | ClassCastException ignored){}
                }
            }
            catch(JSONException ignored){}
        }
    }

    Leave_Question(JSONObject object)
    {
        try{this.question=object.getString("question");}
        catch(JSONException e){this.question = "N/A";}

        try{this.description=object.getString("description");}
        catch(JSONException e){this.description = "N/A";}

        try{this.form_id=object.getString("form_id");}
        catch(JSONException e){this.form_id = "";}

        try{this._id=object.getString("_id");}
        catch(JSONException e){this._id = "";}

        // question_type may arrive as a numeric string or an int; if both reads fail it stays 0,
        // which matches no case below, so no answer is read.
        try{this.question_type=Integer.parseInt(object.getString("question_type"));}
        catch(JSONException | NumberFormatException e)
        {   try{this.question_type=object.getInt("question_type");}catch(JSONException s){s.printStackTrace();}
            e.printStackTrace();
        }

        // This must follow the question_type parse, since the type picks the answer's shape: types
        // 1, 5 and 6 hold a string, 2 and 4 the first array element, and 3 every element in
        // arr_answers; any failure is swallowed, leaving answer empty and arr_answers possibly
        // partly filled.
        try
        {   this.arr_answers = new ArrayList<>();
            this.answer =("");

            switch (this.question_type)
            {   case 1: this.answer =(object.getString("answer")); break;

                case 2: this.answer = (String) object.getJSONArray("answer").get(0); break;
                case 4: this.answer = (String) object.getJSONArray("answer").get(0); break;

                case 3:
                    JSONArray arrAnswers = object.getJSONArray("answer");
                    for(int i=0; i<arrAnswers.length(); i++)
                    {   this.arr_answers.add((String) arrAnswers.get(i));
                    }
                    break;

                case 5: this.answer = (object.getString("answer")); break;
                case 6: this.answer = (object.getString("answer")); break;
            }

            // A JSON null read as a string yields the text "null", which is turned into an empty
            // answer.
            if (this.answer.equals("null"))
            {   this.answer = "";
            }
        }
        catch(Exception ignored){}

        try{this.isMandatory=object.getBoolean("isMandatory");}
        catch(JSONException e){this.isMandatory = false;}

        try{this.isConditional=object.getBoolean("isConditional");}
        catch(JSONException e){this.isConditional = false; e.printStackTrace();}

        try{this.hasParent=object.getBoolean("hasParent");}
        catch(JSONException e){this.hasParent = false; e.printStackTrace();}

        // options stays null when the key is absent; hasOptions becomes true only for a present,
        // non-empty array, and the layout skips option widgets otherwise.
        try
        {   JSONArray arrOptions = object.getJSONArray("options");

            this.options     = new ArrayList<>();

            for(int i=0; i<arrOptions.length(); i++)
            {   try{options.add(new Options((JSONObject)arrOptions.get(i)));} catch(JSONException e){e.printStackTrace();}
            }

            if(this.options.size()>0){this.hasOptions = true;}
        }
        catch(JSONException e){this.hasOptions = false; e.printStackTrace();}

        // Limits are read only when isValidation is true; each tries a string parse, then an int,
        // and if the int read also fails its exception reaches the outer catch, which turns
        // validation off. A missing isSpecCharAllowed defaults to allowing special characters.
        try
        {   this.isValidation=object.getBoolean("isValidation");
            if(this.isValidation)
            {
                try{this.datatype=Integer.parseInt(object.getString("datatype"));}
                catch(Exception e){this.datatype=object.getInt("datatype");e.printStackTrace();}

                try{this.min_limit=Integer.parseInt(object.getString("min_limit"));}
                catch(Exception e){this.min_limit=object.getInt("min_limit");e.printStackTrace();}

                try{this.max_limit=Integer.parseInt(object.getString("max_limit"));}
                catch(Exception e){this.max_limit=object.getInt("max_limit");e.printStackTrace();}

                try{this.isSpecCharAllowed=object.getBoolean("isSpecCharAllowed");}
                catch(Exception e){this.isSpecCharAllowed=true;e.printStackTrace();}
            }
        }
        catch(JSONException e){this.isValidation = false; e.printStackTrace();}
    }
}
