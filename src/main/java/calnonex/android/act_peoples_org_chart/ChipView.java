/*
 * Builds one org-chart card inside this LinearLayout from a JSON record. A record flagged
 * is_top_manager becomes a fixed-size company-logo tile. Any other record is read for
 * chart_details, emp_count, chart_fields and user_chart_details. Its reporting and peer ids are
 * stored in fields, and the four-argument overload then inflates the card, fills its name,
 * picture, count badge and extra field rows, and appends it. The getters only hold useful values
 * after generateChipLayout has run, and stay null for a logo tile.
 */
package calnonex.android.act_peoples_org_chart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class ChipView extends LinearLayout {
    LayoutInflater inflater;
    /**
     * Holds the card's _id after the four-argument overload runs, or null when the record has no
     * _id.
     */
    String reportingManager;
    Context myContext;
    /**
     * Set from _id by the four-argument overload; stays null for a logo tile, and keeps its old
     * value if a later record lacks _id.
     */
    String my_id = null;

    /**
     * These three are written only on the employee path, and each stays null when its key is
     * absent or unreadable.
     */
    String top_manager = null;
    String left_manager = null;
    String right_manager = null;

    public ChipView(Context context) {
        super(context);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ChipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * A missing is_top_manager key sends the record down the employee path. The four required keys
     * are read before any field is touched, so if one is missing the JSONException is printed and
     * neither the fields nor the children change.
     */
    public void generateChipLayout(JSONObject data) {
        try {
            if (data.has("is_top_manager") && data.getBoolean("is_top_manager")) {
                String companyLogo = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
                LinearLayout linearLayout = new LinearLayout(myContext);
                // Uses the same dimen resources as the employee card, so logo tiles and cards take
                // equal slots.
                LayoutParams layoutParams = new LayoutParams((int)getResources().getDimension(R.dimen.childViewWidth), (int)getResources().getDimension(R.dimen.childViewHeight));
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                ImageView imageView = new ImageView(myContext);
                // The bundled drawable shows until Picasso replaces it, and it stays when the
                // stored logo URL fails the emptiness check.
                imageView.setImageResource(R.drawable.company_logo_big);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(imageView);
                this.addView(linearLayout);
                // NO_CACHE and NO_STORE make Picasso skip reading from and writing to its memory
                // cache for this image.
                if (!Constants.TextUtils_isEmpty(companyLogo))
                    Picasso.with(getContext())
                            .load(companyLogo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(imageView);
            } else {
                JSONObject chart_details = data.getJSONObject("chart_details");
                int emp_count = data.getInt("emp_count");
                JSONArray chart_fields = data.getJSONArray("chart_fields");
                JSONObject user_chart_details = data.getJSONObject("user_chart_details");
                String reportingManager_ = null;
                // reporting_to may be an array, whose first element is used, or a plain value.
                // getJSONArray throws on a plain value, so the getString fallback runs. An empty
                // array, or both reads failing, leaves the value null.
                try {
                    JSONArray array = data.getJSONArray("reporting_to");
                    if (array.length() > 0) {
                        reportingManager_ = (String) array.get(0);
                    }
                } catch (Exception e2) {
                    try {
                        reportingManager_ = data.getString("reporting_to");
                    } catch (Exception e) {
                    }
                }
                // Overwritten on every employee record, even with null.
                top_manager = reportingManager_;

                // prev_peer_id is tried first as an object holding "$id" and then as a plain
                // value. If both fail, left_manager is not reset and keeps the previous record's
                // value; the same holds for right_manager below.
                try {
                    left_manager = data.getJSONObject("prev_peer_id").getString("$id");
                } catch (Exception e2) {
                    try {
                        left_manager = data.getString("prev_peer_id");
                    } catch (Exception e) {
                    }
                }


                try {
                    right_manager = data.getJSONObject("next_peer_id").getString("$id");
                } catch (Exception e2) {
                    try {
                        right_manager = data.getString("next_peer_id");
                    } catch (Exception e) {
                    }
                }
                generateChipLayout(chart_details, emp_count, chart_fields, user_chart_details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The card is inflated with a null root, so its size comes only from the layout params set
     * before addView. Optional keys are each read in their own try, so one absent field leaves
     * that part of the card at its layout default.
     */
    public void generateChipLayout(JSONObject data, int emp_count, JSONArray chart_fields, JSONObject user_chart_details) throws JSONException {
        View convertView = inflater.inflate(R.layout.peoples_org_chart_chip_view_new, null);

        // A count of zero or below leaves the badge and bar as the layout defines them.
        if (emp_count > 0) {
            View children = convertView.findViewById(R.id.sub_members);
            TextView txt = (TextView) children;
            // Appending "" turns the int into text, for example 7 gives "7". Passing the int alone
            // would call setText(int), which treats it as a string resource id.
            txt.setText(emp_count + "");

            children.setVisibility(View.VISIBLE);

            View bar = convertView.findViewById(R.id.bottom_view);
            bar.setBackgroundColor(getResources().getColor(R.color.app_toolbar_end_color));
        }

        // Names are built by concatenation: first "Ann" alone gives "Ann", last "Doe" alone gives
        // " Doe" with a leading space, and neither gives "", which shows the na string.
        String name = "";
        try {
            name += data.getString("personal_profile_first_name");
        } catch (JSONException e) {

        }
        try {
            name += (" " + data.getString("personal_profile_last_name"));
        } catch (JSONException e) {

        }
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        if (Constants.TextUtils_isEmpty(name)) {
            textView.setText((getResources().getString(R.string.na)));
        } else {
            textView.setText(name);
        }
        // A missing profile_pic or a failed load is swallowed, and the image keeps its layout
        // default.
        try {
            String profile_pic = data.getString("profile_pic");
            if (!Constants.TextUtils_isEmpty(profile_pic)) {
                Picasso.with(getContext())
                        .load(profile_pic)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into((ImageView) convertView.findViewById(R.id.profile_image));
            }
        } catch (Exception e) {

        }

        int count;
        LinearLayout secondary_layout = (LinearLayout) convertView.findViewById(R.id.chip_data_layout);
        // Rows follow the order of chart_fields. A field whose lookup gives null or an empty
        // string adds no row, so the card can show fewer rows than there are fields.
        for (count = 0; count < chart_fields.length(); count++) {
            try {
                String chart_field_val = getStringForChartField((String) chart_fields.get(count), user_chart_details);
                if (!TextUtils.isEmpty(chart_field_val)) {
                    TextView textView1 = new TextView(myContext);
                    textView1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    textView1.setMaxLines(1);
                    textView1.setGravity(Gravity.CENTER);
                    textView1.setSingleLine(true);
                    textView1.setEllipsize(TextUtils.TruncateAt.END);
                    textView1.setText(chart_field_val);
                    secondary_layout.addView(textView1);
                }
            } catch (JSONException e) {

            }
        }
        // When _id is missing, reportingManager is cleared but my_id is not, because the second
        // assignment never runs.
        try {
            reportingManager = data.getString("_id");
            my_id = data.getString("_id");
        } catch (JSONException e) {
            reportingManager = null;
        }
        try {
            // The profile image is tagged with the record's _id, and stays untagged when _id is
            // missing.
            convertView.findViewById(R.id.profile_image).setTag(data.getString("_id"));
        } catch (JSONException e) {
        }


        LayoutParams layoutParams = new LayoutParams((int)getResources().getDimension(R.dimen.childViewWidth), (int)getResources().getDimension(R.dimen.childViewHeight));
        convertView.setLayoutParams(layoutParams);
        this.addView(convertView);
    }

    /**
     * Expects the field name to map to an array whose first element is an object with "name". For
     * example, "department" with {"department":[{"name":"Sales"}]} gives "Sales". A missing key,
     * an empty array or a missing name returns null.
     */
    private String getStringForChartField(String chart_field, JSONObject user_chart_details) {
        try {

            return ((JSONObject) user_chart_details.getJSONArray(chart_field).get(0)).getString("name");

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * These getters return whatever the last generateChipLayout call left, and null before any
     * call.
     */
    public String getTop_manager() {
        return top_manager;
    }

    public String getLeft_manager() {
        return left_manager;
    }

    public String getRight_manager() {
        return right_manager;
    }

    public String getMy_id() {
        return my_id;
    }
}
