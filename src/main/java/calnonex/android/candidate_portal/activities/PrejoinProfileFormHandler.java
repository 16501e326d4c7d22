package calnonex.android.candidate_portal.activities;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the candidate profile fields under "data". Plain fields become questions. For a
 * repeatable group, each entry of "data" is one block: an object whose keys are the slugs of that
 * block's fields and whose values are the fields, so block i gets repeatable_questions.get(i) and
 * repeatable_slugs.get(i) in the same order. A field or block that fails to parse is skipped.
 */
public class PrejoinProfileFormHandler {

    public ArrayList<PrejionForm_Question> questions = new ArrayList<>();
    public Map<Integer, ArrayList<String>> repeatable_slugs = new LinkedHashMap<>();
    public Map<Integer, ArrayList<PrejionForm_Question>> repeatable_questions = new LinkedHashMap<>();

    public PrejoinProfileFormHandler(JSONObject object, Context context) {
        this(object, context, false);
    }

    public PrejoinProfileFormHandler(JSONObject object, Context context, boolean is_repeatable) {
        JSONArray data;
        try {
            data = object.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            try {
                if (is_repeatable) {
                    JSONObject block = data.getJSONObject(i);
                    ArrayList<String> slugs = new ArrayList<>();
                    ArrayList<PrejionForm_Question> blockQuestions = new ArrayList<>();
                    Iterator<String> keys = block.keys();
                    while (keys.hasNext()) {
                        String slug = keys.next();
                        blockQuestions.add(new PrejionForm_Question(block.getJSONObject(slug), context));
                        slugs.add(slug);
                    }
                    repeatable_slugs.put(repeatable_slugs.size(), slugs);
                    repeatable_questions.put(repeatable_questions.size(), blockQuestions);
                } else {
                    questions.add(new PrejionForm_Question(data.getJSONObject(i), context));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Told when a block of a repeatable group is closed, so the group can keep one block shown.
     */
    public interface InterfaceRepeatableBlock {
        void notifyBlockHidden(boolean childMinSelected);
    }
}
