/*
 * Builds a single wide person card with picture, name and designation, and opens that person's
 * profile on tap. generateLayout reads profile_pic, full_name, the second entry of display_detail
 * and _id from one object. The id is stored on the picture's tag for onClick. It reads the same
 * object shape as Status_Adapter rows, and each call appends another card.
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

public class SmallChipFullInfo extends LinearLayout implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Written on each call, but only the image tag reaches onClick.
     */
    private String userId;

    public SmallChipFullInfo(Context context) {
        super(context);
        initView();
    }

    public SmallChipFullInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmallChipFullInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public void generateLayout(JSONObject jsonObject) {
        View view = layoutInflater.inflate(R.layout.small_chip_full_info, null);
        // Match-parent params make the card fill this layout, unlike the wrap-content chips in
        // SmallChip.
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name_view = (TextView) view.findViewById(R.id.name);
        TextView designation_view = (TextView) view.findViewById(R.id.designation);
        ImageView image_view = (ImageView) view.findViewById(R.id.iv_ch_person);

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
            name_view.setText(context.getString(R.string.na));
        }

        try {
            // A missing display_detail array, or one with fewer than two entries, leaves the
            // designation empty.
            designation_view.setText(jsonObject.getJSONArray("display_detail").getString(1));
        } catch (Exception e) {
            designation_view.setText("");
        }

        try {
            userId = jsonObject.getString("_id");
        } catch (JSONException e) {
            // An empty tag keeps the String cast in onClick valid, and the profile screen then
            // receives an empty id.
            userId = "";
        }
        image_view.setTag(userId);

        view.setOnClickListener(this);

        addView(view);
    }

    /**
     * Opens the profile for the id on the tapped chip's image tag.
     */
    @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(getContext(), ActBaseCustomJsonRequestProfile.class);
        myIntent.putExtra(Constants.PROFILE_USER_ID, (String) v.findViewById(R.id.iv_ch_person).getTag());
        getContext().startActivity(myIntent);
    }
}
