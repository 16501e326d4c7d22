/*
 * Binds one ClassOwnObjective onto an already inflated details view. The constructor stores the
 * view, the objective and a click listener, then initView finds every child widget, wires tooltips
 * and navigation taps, and calls setAllData to fill them. setAllData parses the owner JSON into
 * Contact objects and splits them into the signed-in user and everyone else. It also sets the
 * shared owner flag, which later decides the pop menu, the follow button, the owners dialog title
 * and the isOwn extra sent when an aligned objective is opened. The two showDialog overloads build
 * a scrolling list of person chips from a JSON array when a tap asks for it.
 */
package calnonex.android.act_okr.okr_components;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.doodle.android.chips.model.Contact;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.activities.ObjectiveDetails;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.chips.SmallChipFullInfo;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

public class ObjectiveDetailsLay {
    private View view;
    private ClassOwnObjective object;
    private View.OnClickListener listener;
    private Context context;
    String loginId;
    /**
     * Starts false and is only ever set to true in setAllData, when an owner id equals loginId;
     * the click handlers read it when tapped, so they see the value from the latest bind.
     */
    boolean owner = false;
    private TextView
            mName,
            mFollow,
            mFollowers,
            mCreatedOn,
            other_title,
            description,
            public_objective_name,
            private_objective_name,
            chip_data_1,
            chip_data_2;
    private EditText mVisibility;
    private ImageView mVisibility_icon;
    private TextView mVisibilityInfo;
    private TintImageView profile_image;
    private AdaptersMenuView mPopMenu;
    private LinearLayout mLayPopMenu;
    ImageView mOtherOwnersDetails;
    LinearLayout mOwnersDetails;
    CollaboratorsFrameLayout mOwners;

    private LinearLayout lay_description, lay_created_on, lay_public_objective, lay_private_objective;

    /**
     * initView runs before the constructor returns, so the view is fully populated once the object
     * exists; the listener receives both follow taps and pop-menu taps.
     */
    public ObjectiveDetailsLay(View view, ClassOwnObjective object, View.OnClickListener listener) {
        this.view = view;
        this.object = object;
        this.listener = listener;
        context = view.getContext();
        initView();
    }

    public void initView() {
        // Read before setAllData compares each owner id against it; if it matches no owner id,
        // owner stays false and the owner-only controls stay hidden or disabled.
        loginId = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        mName = (TextView) view.findViewById(R.id.name);
        mVisibility = (EditText) view.findViewById(R.id.visibility);
        mVisibility_icon = (ImageView) view.findViewById(R.id.visibility_icon);
        mVisibilityInfo = (TextView) view.findViewById(R.id.visibility_info);
        mOwnersDetails = (LinearLayout) view.findViewById(R.id.owners_details);
        mPopMenu = (AdaptersMenuView) view.findViewById(R.id.pop_menu);
        mLayPopMenu = (LinearLayout) view.findViewById(R.id.lay_pop_menu);
        mFollowers = (TextView) view.findViewById(R.id.followers);
        profile_image = (TintImageView) view.findViewById(R.id.profile_image);
        chip_data_1 = (TextView) view.findViewById(R.id.chip_data_1);
        chip_data_2 = (TextView) view.findViewById(R.id.chip_data_2);
        other_title = (TextView) view.findViewById(R.id.other_title);
        mOwners = (CollaboratorsFrameLayout) view.findViewById(R.id.owners);
        mOtherOwnersDetails = (ImageView) view.findViewById(R.id.other_owners_details);
        lay_description = (LinearLayout) view.findViewById(R.id.lay_description);
        description = (TextView) view.findViewById(R.id.description);
        lay_created_on = (LinearLayout) view.findViewById(R.id.lay_created_on);
        mCreatedOn = (TextView) view.findViewById(R.id.created_on);
        public_objective_name = (TextView) view.findViewById(R.id.public_objective_name);
        lay_public_objective = (LinearLayout) view.findViewById(R.id.lay_public_objective);
        view.findViewById(R.id.align_public_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v, "This alignment will be visible to everyone who can view this objective of yours.");
            }
        });
        private_objective_name = (TextView) view.findViewById(R.id.private_objective_name);
        lay_private_objective = (LinearLayout) view.findViewById(R.id.lay_private_objective);
        view.findViewById(R.id.align_private_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v, "This alignment will be only visible to you.");
            }
        });
        private_objective_name = (TextView) view.findViewById(R.id.private_objective_name);
        mFollow = (TextView) view.findViewById(R.id.follow);

        // set On Click Listener.
        mFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Forwards the follow view itself to the caller's listener, so the follow action
                // is handled outside this class.
                listener.onClick(view);
            }
        });
        public_objective_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The objective id comes from the view tag, which setAllData sets only when this
                // row is made visible; isOwn passes the owner flag of the objective currently
                // shown, not of the one being opened.
                Intent intent = new Intent(context, ObjectiveDetails.class);
                intent.putExtra("_id", v.getTag().toString());
                intent.putExtra("isOwn", owner);
                context.startActivity(intent);
            }
        });
        private_objective_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ObjectiveDetails.class);
                intent.putExtra("_id", v.getTag().toString());
                intent.putExtra("isOwn", owner);
                context.startActivity(intent);
            }
        });

        // Must run after all the lookups above, because it writes into every one of those widgets.
        setAllData();
    }

    private void setAllData() {
        mName.setText(object.getObjective_name());
        // Shows the raw count of follower entries, e.g. three entries give "(3 " followed by the
        // followers string resource and ")".
        mFollowers.setText("(" + object.getFollowers_details().length() + " " + context.getString(R.string.followers) + ")");
        mCreatedOn.setText(object.getCreated_at());
        // Clears thumbnails from any earlier bind, so owners added in the loop below are not
        // duplicated.
        mOwners.removeAllViews();

        ArrayList<Contact> list = new ArrayList<>();
        // An entry needs full_name and _id; if either is missing, getString throws and the catch
        // below skips only that entry. profile_pic and the display detail are optional and fall
        // back to "".
        for (int i = 0; i < object.getOwner_details().length(); i++) {
            try {
                JSONObject subObj = object.getOwner_details().getJSONObject(i);
                String full_name = subObj.getString("full_name");
                String _id = subObj.getString("_id");
                String profile_pic = "";
                try {
                    profile_pic = subObj.getString("profile_pic");
                } catch (JSONException je) {
                }
                String emp_code = "";
                try {
                    // Takes index 1 of display_detail; a missing array, or one with fewer than two
                    // items, leaves the value empty.
                    emp_code = subObj.getJSONArray("display_detail").getString(1);
                } catch (Exception e) {
                }
                list.add(new Contact(full_name, _id, profile_pic, emp_code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The contact whose id equals loginId fills the user's own chip; every other contact
        // becomes a thumbnail in mOwners, tagged with its id. If loginId appeared twice, the later
        // entry would overwrite the chip.
        for (int i = 0; i < list.size(); i++) {
            Contact c = list.get(i);
            if (c.getId().equals(loginId)) {
                owner = true;
                mOwnersDetails.setVisibility(View.VISIBLE);
                if (!Constants.TextUtils_isEmpty(c.getmImage())) {
                    try {
                        // Any failure in loading the image is swallowed so binding continues; the
                        // placeholder drawable shows until the image arrives.
                        Picasso.with(profile_image.getContext()).load(c.getmImage()).placeholder(R.drawable.dashboardprofile).into(profile_image);
                    } catch (Exception e) {
                    }
                }
                if (!Constants.TextUtils_isEmpty(c.getmDesignation())) {
                    chip_data_2.setVisibility(View.VISIBLE);
                    chip_data_2.setText(c.getmDesignation());
                } else {
                    chip_data_2.setVisibility(View.GONE);
                }

                chip_data_1.setText(c.getDisplayName());
            } else {
                mOwners.setVisibility(View.VISIBLE);
                other_title.setVisibility(View.VISIBLE);
                mOtherOwnersDetails.setVisibility(View.VISIBLE);
                View frame = View.inflate(context, R.layout.peoples_peers_pics, null);
                frame.setTag(c.getId());
                mOwners.addNewView(frame, c.getmImage());
            }
        }

        // Only owners get the pop menu, and it shares the follow button's listener, so the caller
        // must tell the two apart by the view.
        if (owner) {
            mLayPopMenu.setVisibility(View.VISIBLE);
            mPopMenu.setOnClickListener(listener);
        } else {
            mLayPopMenu.setVisibility(View.GONE);
        }

        // Overrides the visibility set in the loop. An owner needs at least two entries for there
        // to be another owner; a non-owner needs at least one. For example, a list holding only
        // the user hides the title.
        other_title.setText((owner) ? "Other Owners" : "Owners");
        if (owner) {
            if (list.size() > 1) {
                other_title.setVisibility(View.VISIBLE);
            } else {
                other_title.setVisibility(View.GONE);
            }
        } else if (list.size() > 0) {
            other_title.setVisibility(View.VISIBLE);
        } else {
            other_title.setVisibility(View.GONE);
        }

        mOtherOwnersDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw owner_details array, so the dialog lists every owner entry,
                // including the user and any entry the loop above skipped.
                showDialog(v, object.getOwner_details(), (owner) ? "Other Owners" : "Owners");
            }
        });

        // Only the value 1 counts as public; every other value, including 0, is shown as private.
        if (object.visibility == 1) {
            mVisibility.setText(context.getString(R.string.public_));
            mVisibilityInfo.setText("Note: Visible to everyone in the organization");
            mVisibility_icon.setImageResource(R.drawable.ic_community_public);
        } else {
            mVisibility.setText(context.getString(R.string.private_));
            mVisibilityInfo.setText("Note: Visible to all owners of this objective, all the collaborators of the Key Results of this objective, and their upline managers");
            mVisibility_icon.setImageResource(R.drawable.ic_lock);
        }

        // Followers can be tapped only when at least one exists, and the text turns blue to show
        // it; an empty list leaves no click listener set here.
        if (object.getFollowers_details().length() > 0) {
            mFollowers.setTextColor(mFollowers.getContext().getResources().getColor(R.color.blue));
            mFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(v);
                }
            });
        } else {
            mFollowers.setTextColor(mFollowers.getContext().getResources().getColor(R.color.blackish_resource));
        }

        // An empty aligned name hides the row; otherwise the id goes into the tag, where the click
        // handler in initView reads it.
        if (Constants.TextUtils_isEmpty(object.getAligned_objective_name())) {
            lay_public_objective.setVisibility(View.GONE);
        } else {
            lay_public_objective.setVisibility(View.VISIBLE);
            public_objective_name.setText(object.getAligned_objective_name());
            public_objective_name.setTag(object.getAligned_objectives_id());
        }

        if (Constants.TextUtils_isEmpty(object.getMy_aligned_objective_name())) {
            lay_private_objective.setVisibility(View.GONE);
        } else {
            lay_private_objective.setVisibility(View.VISIBLE);
            private_objective_name.setText(object.getMy_aligned_objective_name());
            private_objective_name.setTag(object.getPrivate_aligned_objectives_id());
        }

        if (Constants.TextUtils_isEmpty(object.getDescription())) {
            lay_description.setVisibility(View.GONE);
        } else {
            lay_description.setVisibility(View.VISIBLE);
            description.setText(object.getDescription());
        }

        // If objective is of Public nature and You are owner of it then You can request for Follow this objective.
        if (object.getVisibility() == 1 && owner && !object.getFollowers_details().toString().contains("\"_id\":\"" + loginId + "\"")) {
            mFollow.setEnabled(true);
            mFollow.setTextColor(context.getResources().getColor(R.color.button_color));
            // Index 0 of the relative drawables is the start drawable; it is tinted to match the
            // enabled text colour and its filter is cleared when disabled.
            mFollow.getCompoundDrawablesRelative()[0].setColorFilter(context.getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            mFollow.setEnabled(false);
            mFollow.getCompoundDrawablesRelative()[0].setColorFilter(null);
        }

        // For company objectives the public aligned name is disabled and drawn in black, so it
        // does not open another objective.
        if (object.isIs_company_objective()) {
            public_objective_name.setEnabled(false);
            public_objective_name.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            public_objective_name.setEnabled(true);
            public_objective_name.setTextColor(context.getResources().getColor(R.color.blue));
        }
    }


    /**
     * Builds one SmallChipFullInfo per follower inside a ScrollView so long lists can scroll; an
     * entry that is not a JSON object is logged and left out.
     */
    private void showDialog(View view) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).create();
        ScrollView sv = new ScrollView(view.getContext());
        LinearLayout ln = new LinearLayout(view.getContext());
        ln.setOrientation(LinearLayout.VERTICAL);
        JSONArray followers_details = object.getFollowers_details();
        for (int i = 0; i < followers_details.length(); i++) {
            SmallChipFullInfo personView = new SmallChipFullInfo(view.getContext());
            try {
                personView.generateLayout(followers_details.getJSONObject(i));
                ln.addView(personView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dialog.setTitle(context.getString(R.string.followers));
        sv.addView(ln);
        dialog.setView(sv);
        dialog.show();
    }

    /**
     * Same construction as the follower dialog, but over any array with a title supplied by the
     * caller, which the owners button uses.
     */
    private void showDialog(View view, JSONArray jsonArray, String title) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext()).create();
        ScrollView sv = new ScrollView(view.getContext());
        LinearLayout ln = new LinearLayout(view.getContext());
        ln.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < jsonArray.length(); i++) {
            SmallChipFullInfo personView = new SmallChipFullInfo(view.getContext());
            try {
                personView.generateLayout(jsonArray.getJSONObject(i));
                ln.addView(personView);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        dialog.setTitle(title);
        sv.addView(ln);
        dialog.setView(sv);
        dialog.show();
    }
}
