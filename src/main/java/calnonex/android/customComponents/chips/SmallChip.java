/*
 * Adds compact person chips, each a picture and a name on a chip background, to a LinearLayout,
 * and opens the person's profile when a chip is tapped. generateLayout picks the key set by its
 * flag: true reads full_name and _id, false reads name and id, and both read profile_pic. Each
 * call inflates and appends another chip. The id for the click travels on the chip's image tag
 * rather than in a field.
 */
package calnonex.android.customComponents.chips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;

public class SmallChip extends LinearLayout implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Overwritten by every chip generated, so it holds only the last id; onClick does not read it.
     */
    private String userId;

    public SmallChip(Context context) {
        super(context);
        initView();
    }

    public SmallChip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmallChip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With show true, {"full_name":"X","_id":"7"} gives a chip named X that opens profile 7. The
     * same object with show false finds no name or id, so the chip shows the na string and opens
     * with an empty id.
     */
    public void generateLayout(JSONObject data, boolean show) {
        if (show) {
            this.generateFullInfoLayout(data);
        } else {
            this.generateFromSomeInfo(data);
        }
    }

    private void generateFullInfoLayout(JSONObject jsonObject) {
        View view = layoutInflater.inflate(R.layout.small_chip_view, null);
        // Wrap-content params keep each chip sized to its name and picture when several share this
        // layout.
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView name_view = (TextView) view.findViewById(R.id.tv_ch_name);
        ImageView image_view = (ImageView) view.findViewById(R.id.iv_ch_person);
        view.setBackgroundResource(R.drawable.chip_background);

        try {
            String imgUrl = jsonObject.getString("profile_pic");
            if (!Constants.TextUtils_isEmpty(imgUrl)) {
                Picasso.with(getContext()).load(imgUrl).placeholder(R.drawable.dashboardprofile).error(R.drawable.dashboardprofile).into(image_view);
            }
        } catch (JSONException e) {

        }

        try {
            name_view.setText(jsonObject.getString("full_name"));
        } catch (JSONException e) {
            // A missing name shows the na string rather than leaving the chip blank.
            name_view.setText(context.getString(R.string.na));
        }
        try {
            userId = jsonObject.getString("_id");
        } catch (JSONException e) {
            // Setting "" when the id is missing keeps the tag a String, so the cast in onClick
            // still holds.
            userId = "";
        }
        image_view.setTag(userId);

        // The chip handles its own clicks using the image tag of the tapped view.
        view.setOnClickListener(this);

        addView(view);
    }

    /**
     * Each chip keeps its own id on its image tag, so a tap opens the profile of the chip shown,
     * even when generateLayout runs more than once.
     */
    @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(getContext(), ActBaseCustomJsonRequestProfile.class);
        myIntent.putExtra(Constants.PROFILE_USER_ID, (String) v.findViewById(R.id.iv_ch_person).getTag());
        getContext().startActivity(myIntent);
    }

    /**
     * Mirrors generateFullInfoLayout for objects that use the shorter name and id keys. A change
     * to the chip's look has to be made in both methods.
     */
    private void generateFromSomeInfo(JSONObject jsonObject) {
        View view = layoutInflater.inflate(R.layout.small_chip_view, null);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView name_view = (TextView) view.findViewById(R.id.tv_ch_name);
        ImageView image_view = (ImageView) view.findViewById(R.id.iv_ch_person);
        view.setBackgroundResource(R.drawable.chip_background);

        try {
            String imgUrl = jsonObject.getString("profile_pic");
            if (!Constants.TextUtils_isEmpty(imgUrl)) {
                Picasso.with(getContext()).load(imgUrl).placeholder(R.drawable.dashboardprofile).error(R.drawable.dashboardprofile).into(image_view);
            }
        } catch (JSONException e) {

        }

        try {
            name_view.setText(jsonObject.getString("name"));
        } catch (JSONException e) {
            name_view.setText(context.getString(R.string.na));
        }
        try {
            userId = jsonObject.getString("id");
        } catch (JSONException e) {
            userId = "";
        }
        image_view.setTag(userId);


        view.setOnClickListener(this);

        addView(view);
    }


}
