/*
 * Builds and immediately shows an alert dialog for entering a category, title, description and
 * optional weightage, with an extra label showing the given name. Either constructor shows the
 * dialog as soon as it is called. The second constructor also fills the fields from a JSON object
 * using the same four keys that getData writes back. The caller's listener is attached to the
 * positive button, and it can read the entered values through getData.
 */
package calnonex.android.performance.Components;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class EditGoalCompetency {

    private Context context;
    private String title, name;
    private boolean is_weightage;
    /**
     * Invoked by the positive button. The negative button has its own empty handler.
     */
    DialogInterface.OnClickListener listener;
    EditText mCategory;
    TextView mName;
    EditText mTitle;
    EditText mDescription;
    EditText mWeightage;
    /**
     * Stays null with the first constructor, in which case initView skips prefilling.
     */
    private JSONObject object;
    public EditGoalCompetency(Context context, String title, String name, boolean is_weightage,DialogInterface.OnClickListener listener){
        this.context = context;
        this.title = title;
        this.name = name;
        this.is_weightage = is_weightage;
        this.listener = listener;
        initView();
    }
    public EditGoalCompetency(Context context, String title, String name, boolean is_weightage,DialogInterface.OnClickListener listener,JSONObject object){
        this.context = context;
        this.title = title;
        this.name = name;
        this.is_weightage = is_weightage;
        this.listener = listener;
        this.object = object;
        initView();
    }
    /**
     * The view references must be assigned here before setAllData or getData run, because both
     * read them.
     */
    public void initView(){
        View mView = View.inflate(context, R.layout.item_parameter_edit, null);
        mCategory  = mView.findViewById(R.id.category);
        mName  = mView.findViewById(R.id.name);
        mTitle  = mView.findViewById(R.id.title);
        mDescription  = mView.findViewById(R.id.description);
        mWeightage  = mView.findViewById(R.id.weightage);
        mName.setText(name);
        // Hidden with GONE when weightage is not wanted, so it takes no space in the dialog.
        if (is_weightage){
            mWeightage.setVisibility(View.VISIBLE);
        }else {
            mWeightage.setVisibility(View.GONE);
        }
        AlertDialog.Builder goal = new AlertDialog.Builder(context)
                .setMessage(title)
                .setView(mView)
                .setPositiveButton("ok", listener)
                .setNegativeButton("cancle", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        goal.show();
        // Prefilling after show still works because the views were inflated and looked up above.
        if (object!=null){
            setAllData();
        }
    }
    public void setAllData(){
        try {
            mCategory.setText(object.getString("header"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mTitle.setText(object.getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mDescription.setText(object.getString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Filled even when the weightage field is hidden.
            mWeightage.setText(object.getString("weightage"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the edited values as strings under "text", "description" and "header", and adds
     * "weightage" only when is_weightage is true. The weightage is not parsed as a number. The
     * local object shadows the prefill field, which is left unchanged.
     */
    public JSONObject getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("text", mTitle.getText().toString());
            object.put("description", mDescription.getText().toString());
            object.put("header", mCategory.getText().toString());
            if (is_weightage)
            object.put("weightage", mWeightage.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
