/*
 * Expense-form attachment view that is configured from a JSON field description and shows uploaded
 * attachments from a JSON array as removable rows. It turns those rows back into indexed form
 * keys. Each row carries its JSON object as its view tag, and getAttachmentDetails rebuilds the
 * keys from those tags in mContainer. Call initialiseWithJSON before exporting, because the keys
 * embed _id. Removing a row is left to the DeleteAttachment set through setDeleteAttachment.
 */
package calnonex.android.customComponents.common_file_attachment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.travel_amp_expenses.others.Class_KEY_Value;

public class ExpenseFileAttachment extends AllTypeAttachment implements AllTypeAttachmentHandler.InterfaceForExpenseView {

    private DeleteAttachment deleteAttachment;

    public ExpenseFileAttachment(Context context) {
        super(context);
    }

    public ExpenseFileAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpenseFileAttachment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(int requestCode, String fileName, String file_id, boolean allow_camera, boolean allow_gallery, boolean allow_docs, boolean find_size, boolean isImagecompress) throws InvalidRequestCodeException {
        super.initialize(requestCode, fileName, file_id, allow_camera, allow_gallery, allow_docs, find_size, isImagecompress);
    }

    /**
     * Runs the base no-argument initialize, turns on multiple files and sets the request code
     * before reading the JSON. Each key is read on its own, so a missing key leaves that field at
     * its earlier value.
     */
    public void initialiseWithJSON(JSONObject jsonObject, int Request_code) throws InvalidRequestCodeException {
        super.initialize();
        allow_multiple_files = true;
        setRequestCode(Request_code);

        try {
            mandatory = jsonObject.getBoolean("is_requared");
        } catch (JSONException e) {

        }

        try {
            fileName = jsonObject.getString("name");
        } catch (JSONException e) {

        }

        try {
            // Prefers the nested "_id" → "$id" value. For example {"_id":{"$id":"a1"}} gives "a1",
            // while {"slug":"receipt"} with no _id falls back to "receipt".
            _id = jsonObject.getJSONObject("_id").getString("$id");
        } catch (JSONException e) {
            _id = jsonObject.optString("slug");

        }

        // Hands the required flag and name to the base class only after both have been read.
        setFileName(mandatory, fileName);
    }

    public void setAllowMultipleFiles(boolean allowMultipleFiles) {
        this.allow_multiple_files = allowMultipleFiles;
    }

    @Override
    public void initView(Activity activity, AllTypeAttachmentHandler.InterfaceForAttachmentActivity attachmenmtActivity) {
        super.initView(activity, attachmenmtActivity);
    }

    @Override
    public AllTypeAttachmentHandler.InterfaceForExpenseView getFileHandler() {
        return this;
    }

    @Override
    public void setAttachmentWithJson(JSONArray expense_attachments) {

        // Each array element becomes one row. If an element lacks attachment_name or _id.$id, the
        // JSONException is thrown before addView, so that row is logged and skipped.
        for (int i = 0; i < expense_attachments.length(); i++) {

            try {
                JSONObject attachmentDetails = expense_attachments.getJSONObject(i);
                View parent = View.inflate(getContext(), R.layout.lay_agenda_item, null);
                TextView file_name = parent.findViewById(R.id.agenda_info);
                file_name.setText(attachmentDetails.getString("attachment_name"));
                // Captured as final so that each row's click listener keeps its own id.
                final String id = attachmentDetails.getJSONObject("_id").getString("$id");
                parent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Until setDeleteAttachment is called, tapping cancel does nothing.
                        if (deleteAttachment != null) {
                            deleteAttachment.deleteAttachment(mContainer, parent, id);
                        }
                    }
                });

                file_name.setTextColor(getResources().getColor(R.color.button_color));
                // The tag is what makes this row visible to getAttachmentDetails.
                parent.setTag(attachmentDetails);
                mContainer.addView(parent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ArrayList<Class_KEY_Value> getAttachmentDetails() {
        ArrayList<Class_KEY_Value> key_values = new ArrayList<>();
        // The index i is the child position, and untagged children are skipped but still counted.
        // With an untagged child at position 0 and two rows after it, the keys use 1 and 2, such
        // as "expense_attachment[<_id>][1][attachment]".
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i).getTag() != null) {
                // Assumes every non-null tag is the JSONObject stored by setAttachmentWithJson.
                JSONObject object = (JSONObject) mContainer.getChildAt(i).getTag();
                try {
                    // Each of the four fields is added on its own, so a field missing from the
                    // object is left out while the others for that index remain.
                    key_values.add(new Class_KEY_Value("expense_attachment[" + _id + "][" + i + "][_id][$id]", object.getJSONObject("_id").getString("$id")));
                } catch (JSONException e) {

                }

                try {
                    key_values.add(new Class_KEY_Value("expense_attachment[" + _id + "][" + i + "][attachment]", object.getString("attachment")));
                } catch (JSONException e) {

                }

                try {
                    key_values.add(new Class_KEY_Value("expense_attachment[" + _id + "][" + i + "][receipt_name_id]", object.getString("receipt_name_id")));
                } catch (JSONException e) {

                }

                try {
                    key_values.add(new Class_KEY_Value("expense_attachment[" + _id + "][" + i + "][attachment_name]", object.getString("attachment_name")));
                } catch (JSONException e) {

                }
            }
        }
        return key_values;
    }

    @Override
    public void setDeleteAttachment(DeleteAttachment deleteAttachment) {
        this.deleteAttachment = deleteAttachment;
    }

}
