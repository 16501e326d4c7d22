/*
 * Builds a vertical profile card from one JSON object: a picture at the top, then one label and
 * value row per field found, then a thin divider. generateLayout reads each field in its own try
 * block, so a missing key drops only its row and the rest still appear. Designation, division and
 * department come from the name of the first object in their detail arrays. Every call appends to
 * the children already present, so calling it twice shows the card twice.
 */
package calnonex.android.customComponents.chips;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.graph.MyUtils;

public class BigChip extends LinearLayout {

    private LayoutInflater layoutInflater;
    private Context context;

    public BigChip(Context context) {
        super(context);
        initView();
    }

    public BigChip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BigChip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void generateLayout(JSONObject jsonObject) {

        String profile_pic = "", id = "";
        String full_name = "", work_email = "", employee_id = "", designation = "", division = "", department = "", mobile = "";

        // The picture is added only when profile_pic exists. If _id is missing, the picture still
        // appears, tagged with an empty string.
        try {
            profile_pic = jsonObject.getString("profile_pic");
            try {
                id = jsonObject.getString("_id");
                addImageView(id, profile_pic);
            } catch (JSONException e) {
                addImageView("", profile_pic);
            }
        } catch (JSONException e) {

        }

        try {
            full_name = jsonObject.getString("full_name");
            addSimpleView(context.getString(R.string.name), full_name);
        } catch (JSONException e) {

        }

        try {
            work_email = jsonObject.getString("work_email");
            addSimpleView(context.getString(R.string.email), work_email);
        } catch (JSONException e) {

        }

        try {
            employee_id = jsonObject.getString("employee_id");
            addSimpleView(context.getString(R.string.employee_id), employee_id);
        } catch (JSONException e) {

        }

        try {
            // A missing or empty array, or a first element without name, skips the designation
            // row. Division and department below follow the same rule.
            designation = ((JSONObject) jsonObject.getJSONArray("work_profile_designation_detail").get(0)).getString("name");
            addSimpleView(context.getString(R.string.designation), designation);
        } catch (JSONException e) {

        }

        try {
            division = ((JSONObject) jsonObject.getJSONArray("work_profile_division_detail").get(0)).getString("name");
            addSimpleView(context.getString(R.string.division), division);
        } catch (JSONException e) {

        }

        try {
            department = ((JSONObject) jsonObject.getJSONArray("work_profile_department_detail").get(0)).getString("name");
            addSimpleView(context.getString(R.string.department), department);
        } catch (JSONException e) {

        }

        try {
            mobile = jsonObject.getString("emp_mobile");
            addSimpleView(context.getString(R.string.mobile), mobile);
        } catch (JSONException e) {

        }

        addLine();
    }

    private void addSimpleView(String key, String value) {
        // Inflated without a parent, so the layout's root attributes are not applied and addView
        // gives the row this LinearLayout's default params.
        View view = layoutInflater.inflate(R.layout.adap_profile_fragment, null);
        TextView first = (TextView) view.findViewById(R.id.title);
        first.setText(key);
        TextView second = (TextView) view.findViewById(R.id.value);
        second.setText(value);
        addView(view);
    }

    private void addImageView(String tag, String url) {
        TintImageView imageView = (TintImageView) layoutInflater.inflate(R.layout.peoples_peers_pics, null);
        imageView.setTag(tag);
        // The picture is square, with width and height both set to MyUtils.dip2px of 80.
        int size = MyUtils.dip2px(getContext(), 80);
        LinearLayout.LayoutParams params = new LayoutParams(size, size);
        imageView.setLayoutParams(params);
        // Gravity and margins are set after setLayoutParams on the same object, which the view
        // keeps, so they still apply. The top margin of 15 is in raw pixels.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.setMargins(0, 15, 0, 0);
        addView(imageView);

        // An empty URL leaves the inflated picture as it is. Otherwise Picasso shows the default
        // drawable while loading and again if the load fails.
        if (!Constants.TextUtils_isEmpty(url)) {
            Picasso.with(getContext()).load(url).placeholder(R.drawable.dashboardprofile).error(R.drawable.dashboardprofile).into(imageView);
        }
    }

    private void addLine() {
        View view = new View(getContext());
        // The divider spans the full width, is MyUtils.dip2px of 1 tall, and is drawn in the
        // gray_line color.
        view.setBackgroundColor(getResources().getColor(R.color.gray_line));
        int size = MyUtils.dip2px(getContext(), 1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, size);
        view.setLayoutParams(params);
        addView(view);
    }
}
