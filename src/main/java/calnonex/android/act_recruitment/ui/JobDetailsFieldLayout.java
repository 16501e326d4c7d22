/*
 * Renders one field of a job record, given as a JSON object, as a title and value inside this
 * vertical LinearLayout. generateLayout clears any earlier views, reads the field's type, slug and
 * name, then picks one of two inflated rows: a row with a web view or a chips view for
 * hiring-manager and job-description fields, or a plain title and value row for everything else.
 * In the plain row, ids in "value" are resolved to display names through the item's
 * "element_details" array. Most missing keys are logged and leave defaults instead of aborting, so
 * a partial item still produces a row.
 */
package calnonex.android.act_recruitment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

public class JobDetailsFieldLayout extends LinearLayout {

    private Context context;
    private LayoutInflater layoutInflater;

    private String title;
    /**
     * The codes checked below are field_type 2, 3 and 10 to 13 and format_type 1 and 2; any other
     * value gets the plain text row.
     */
    private int field_type = 0;
    private int format_type = 0;
    private String slug;


    public JobDetailsFieldLayout(Context context) {
        super(context);
        initView();

    }

    public JobDetailsFieldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JobDetailsFieldLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        JobDetailsFieldLayout.LayoutParams layoutParams = new JobDetailsFieldLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    public void generateLayout(JSONObject item) {
        // Clears the row from any earlier call so the view shows a single field.
        removeAllViews();


        field_type = 0;
        format_type = 0;
        try {
            // format_type is read only when field_type is missing. Both are reset first, so
            // whichever is not read is 0.
            field_type = item.getInt("field_type");
        } catch (JSONException e) {
            try {
                // The format code arrives as a string and is parsed; a non-numeric string throws
                // NumberFormatException, which is not caught and leaves generateLayout.
                format_type = Integer.parseInt(item.getString(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.format_type));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        slug = null;
        try {
            // If the slug is missing, it stays null for the job
            // description check.
            slug = item.getString("slug");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            title = item.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
            title = "N/A";
        }

        // An item without field_type has field_type 0 here, so it takes the plain row below, where
        // only format_type decides the lookup.
        if (field_type == 13 || (field_type == 2 && "job_description".equals(slug))) {

            View fieldView = layoutInflater.inflate(R.layout.adap_job_dis_and_hiring_man_fragment, null);
            fieldView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            TextView titleTv = fieldView.findViewById(R.id.title);
            titleTv.setTextSize(14);
            WebView webviewJD = fieldView.findViewById(R.id.web_view);

            ChipsView relationChipView = fieldView.findViewById(R.id.relation_chip_view);

            titleTv.setText(title);

            if (field_type == 13) {//Hiring Manager
                webviewJD.setVisibility(GONE);
                relationChipView.setVisibility(VISIBLE);

                relationChipView.getMaskView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                final ArrayList<Contact> contacts = new ArrayList<>();

                try {
                    // Contacts are collected before any chip is added; if one entry lacks
                    // full_name, _id or profile_pic, the loop stops there but contacts read before
                    // it are still shown.
                    for (int j = 0; j < item.getJSONArray("value").length(); j++) {
                        JSONObject relationObj = item.getJSONArray("value").getJSONObject(j);

                        contacts.add(new Contact(relationObj.getString("full_name"), relationObj.getString("_id"), relationObj.getString("profile_pic"), ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (Contact contact : contacts) {
                    relationChipView.addChip(contact);
                }


            } else { // Job Description
                webviewJD.setVisibility(VISIBLE);
                relationChipView.setVisibility(GONE);
                // JavaScript is off, so the description HTML renders as static markup.
                webviewJD.getSettings().setJavaScriptEnabled(false);


                try {
                    webviewJD.loadDataWithBaseURL("https://www." , item.getString("value"), "text/html", "UTF-8", null );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            addView(fieldView);

        } else {

            final View fieldView = layoutInflater.inflate(R.layout.adap_profile_fragment, null);
            fieldView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            TextView titleTv = fieldView.findViewById(R.id.title);
            titleTv.setTextSize(14);
            TextView valueTv = fieldView.findViewById(R.id.value);
            valueTv.setTextSize(14);

            titleTv.setText(title);
            String value = "";
            // Type 3 stores a number, read with getInt and turned to text; on failure value stays
            // the empty string.
            if (field_type == 3) {
                try {
                    value = String.valueOf(item.getInt("value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    value = item.getString("value");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (field_type == 10 || field_type == 12 || format_type == 1) {// single id: show the matching element name
                try {
                    // If element_details is missing, the catch shows the raw id; if it is present
                    // but no _id matches, valueTv is never set and keeps the layout's text.
                    JSONArray elementDataJsonArray = item.getJSONArray("element_details");

                    for (int j = 0; j < elementDataJsonArray.length(); j++) {
                        if (elementDataJsonArray.getJSONObject(j).getString("_id").equals(value)) {
                            value = elementDataJsonArray.getJSONObject(j).getString("name");
                            valueTv.setText(value);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    valueTv.setText(value);
                }
            } else if (field_type == 11 || format_type == 2) { // list of ids: show the matching names comma separated
                JSONArray view_values = new JSONArray();
                ArrayList<String> idList = new ArrayList<>();
                String checkboxValues = "";
                try {
                    view_values = item.getJSONArray("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // If an entry cannot be read as a string the loop stops, keeping the ids read
                    // so far.
                    for (int j = 0; j < view_values.length(); j++) {
                        idList.add(view_values.getString(j));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {

                    JSONArray elementDataJsonArray = item.getJSONArray("element_details");

                    for (int j = 0; j < elementDataJsonArray.length(); j++) {
                        // Names come out in element_details order, not in the order of the ids;
                        // e.g. value ["b","a"] with details a as "X" and b as "Y" gives "X, Y".
                        if (idList.contains(elementDataJsonArray.getJSONObject(j).getString("_id"))) {
                            if (Constants.TextUtils_isEmpty(checkboxValues))
                                checkboxValues += elementDataJsonArray.getJSONObject(j).getString("name");
                            else
                                checkboxValues += ", " + elementDataJsonArray.getJSONObject(j).getString("name");
                        }
                    }

                    // Only reached when element_details parses; otherwise valueTv is left unset.
                    valueTv.setText(checkboxValues);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                valueTv.setText(value);
            }
            addView(fieldView);

        }
    }
}
