/*
 * Binds an objective edit form inside the given view, fills it from an objective JSON, and
 * rebuilds a JSON payload from the form each time the update button is tapped. The payload travels
 * as a string on the clicked view's tag to the caller's click listener, which also receives the
 * cancel tap. Owners and followers are chosen in a separate activity that the host starts for a
 * result. Two GET requests fill the public and private alignment spinners, each list starting with
 * an empty item, and then select the objective's current alignment. Both requests report through
 * one shared loading layout.
 */
package calnonex.android.act_okr.okr_components;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.activities.ObjectiveDetails;
import calnonex.android.act_okr.adapters.AlignObjectiveAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * All setup runs from the constructor, so the alignment requests are already queued when it
 * returns.
 */
public class ClassCreateObjective {
    View view;
    JSONObject object;
    EditText mObjTitle, mDescription;
    RadioButton mPublic, mPrivate;
    ChipsView mOtherOwners, mFollowers;
    TextView other_owners, followers;
    Spinner mAlignPublic, mAlignPrivate;
    Button mCancel;
    View.OnClickListener listener;
    TextView visibility_info;
    /**
     * The two alignment ids come from the input object in setAllData and are read only after the
     * alignment responses arrive, to pick the matching spinner row.
     */
    String aligned_objectives_id, private_aligned_objectives_id, loginId;

    AlignObjectiveAdapter AlignPublicAdapter, AlignPrivateAdapter;
    /**
     * Spinner positions map one to one onto these lists, which generateJsonObject relies on when
     * it reads an item by selected position; index 0 is always the empty placeholder.
     */
    ArrayList<AlignObjectiveItem> AlignPublicValues = new ArrayList<>();
    ArrayList<AlignObjectiveItem> AlignPrivateValues = new ArrayList<>();

    Context context;
    LoadingLayoutHandler mLayLoading;
    boolean canReq = true;

    /**
     * The view must hold every id looked up in initView, and its context must be an
     * ObjectiveDetails, because initView and the requests cast it to that class.
     */
    public ClassCreateObjective(View view, JSONObject object, View.OnClickListener listener) {
        this.view = view;
        this.context = view.getContext();
        this.object = object;
        this.listener = listener;

        initView();
    }


    public void initView() {
        loginId = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        mObjTitle = (EditText) view.findViewById(R.id.obj_title);
        mDescription = (EditText) view.findViewById(R.id.description);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.visibility_group);
        mPublic = (RadioButton) view.findViewById(R.id.public_);
        mPrivate = (RadioButton) view.findViewById(R.id.private_);

        visibility_info = (TextView) view.findViewById(R.id.visibility_info);

        // The note text follows the checked button; because this listener is attached before
        // mPrivate is checked, the private note is already shown before setAllData may switch to
        // public.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mPublic.isChecked()) {
                    visibility_info.setText("Note: Visible to everyone in the organization");
                } else {
                    visibility_info.setText("Note: Visible to all owners of this objective, all the collaborators of the Key Results of this objective, and their upline managers");
                }
            }
        });
        mPrivate.setChecked(true);
        mOtherOwners = (ChipsView) view.findViewById(R.id.other_owners);
        mFollowers = (ChipsView) view.findViewById(R.id.followers);

        mAlignPublic = (Spinner) view.findViewById(R.id.align_public);
        mAlignPrivate = (Spinner) view.findViewById(R.id.align_private);

        mCancel = (Button) view.findViewById(R.id.cancel);
        // The JSON is built at tap time, so it reflects whatever the user has edited; the shared
        // listener reads it from the view tag.
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(generateJsonObject().toString());
                listener.onClick(v);
            }
        });

        mLayLoading = view.findViewById(R.id.lay_loading);
        // Retry taps on the loading layout go to the host activity; the cast throws
        // ClassCastException if the context is any other class.
        mLayLoading.setReloadHandler((ObjectiveDetails) context);
        // first entry is an empty item meaning "no alignment"
        AlignPublicValues.add(new AlignObjectiveItem(new JSONObject()));
        AlignPublicAdapter = new AlignObjectiveAdapter(context, AlignPublicValues);
        mAlignPublic.setAdapter(AlignPublicAdapter);

        AlignPrivateValues.add(new AlignObjectiveItem(new JSONObject()));
        AlignPrivateAdapter = new AlignObjectiveAdapter(context, AlignPrivateValues);
        mAlignPrivate.setAdapter(AlignPrivateAdapter);

        // The chips view's mask text acts as both the placeholder and the tap target for editing
        // owners.
        other_owners = mOtherOwners.getMaskView();
        other_owners.setText("Add Other Owner(s)...");

        // The current chips go to the picker so it opens with them preselected; the result returns
        // to the host activity under REQ_OWNER_NOTIFY_CODE, while followers use REQ_NOTIFY_CODE.
        other_owners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActBaseCustomJsonRequestNotify.class);
                intent.putExtra(Constants.REQ_NOTIFY_LIST, mOtherOwners.getSelectedChips());
                intent.putExtra(Constants.LOGIN_SECOND_PARAM, "Start Typing names to add employees for Object Owner(s).");
                ((ObjectiveDetails) context).startActivityForResult(intent, Constants.REQ_OWNER_NOTIFY_CODE);
            }
        });

        followers = mFollowers.getMaskView();
        followers.setText(context.getString(R.string.followers) + "...");

        followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActBaseCustomJsonRequestNotify.class);
                intent.putExtra(Constants.REQ_NOTIFY_LIST, mFollowers.getSelectedChips());
                intent.putExtra(Constants.LOGIN_SECOND_PARAM, context.getString(R.string.start_typing_ntaefof));
                ((ObjectiveDetails) context).startActivityForResult(intent, Constants.REQ_NOTIFY_CODE);

            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(listener);

        view.findViewById(R.id.align_public_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v, "This alignment will be visible to everyone who can view this objective of yours.");
            }
        });

        view.findViewById(R.id.align_private_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v, "This alignment will be only visible to you.");
            }
        });

        TintImageView iv = view.findViewById(R.id.profile_image);
        TextView name = (TextView) view.findViewById(R.id.chip_data_1);
        TextView obr = (TextView) view.findViewById(R.id.chip_data_2);

        // The profile image is tagged with the logged-in user's id; a failure here is only logged
        // so the rest of the form still binds.
        try {
            iv.setTag(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picture is requested only when a stored URL is non-empty; any failure in Picasso is
        // swallowed and the view keeps whatever it showed.
        boolean hasProfilePic = false;
        try {
            hasProfilePic = !Constants.TextUtils_isEmpty(CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasProfilePic) {
            try {
                Picasso.with(iv.getContext()).load(CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC)).placeholder(R.drawable.dashboardprofile).into(iv);
            } catch (Exception e) {
            }
        }

        try {
            name.setText(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME));
            obr.setText(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_SECOND_PARAM));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setAllData must run after the mask views are fetched, since it rewrites their text, and
        // before the responses arrive, since it stores the ids they match against.
        setAllData();
        getPublicAlignData();
        getPrivateAlignData();

    }


    /**
     * Copies the objective's title, owners, followers, visibility and description into the widgets
     * and stores both alignment ids for later selection.
     */
    private void setAllData() {
        ClassOwnObjective obj = new ClassOwnObjective(object);

        aligned_objectives_id = obj.getAligned_objectives_id();
        private_aligned_objectives_id = obj.getPrivate_aligned_objectives_id();

        mObjTitle.setText(obj.getObjective_name());

        // Each follower entry needs full_name and _id; if either is missing, the outer catch skips
        // that entry, while profile_pic and profile_data fall back to empty strings.
        JSONArray jsonArray = obj.getFollowers_details();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {

                String full_name = ((JSONObject) jsonArray.get(i)).getString("full_name");
                String _id = ((JSONObject) jsonArray.get(i)).getString("_id");
                String profile_pic = "";
                try {
                    profile_pic = ((JSONObject) jsonArray.get(i)).getString("profile_pic");
                } catch (JSONException ignore) {
                }
                String profile_data = "";
                try {
                    // Only the first element of the profile_data array is shown on the chip.
                    profile_data = ((JSONObject) jsonArray.get(i)).getJSONArray("profile_data").getString(0);
                } catch (Exception ignore) {
                }

                Contact contact = new Contact(full_name, _id, profile_pic, profile_data);
                mFollowers.addChip(contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The placeholder is cleared whenever the source array is non-empty, so the chips stand
        // alone.
        if (jsonArray.length() > 0) {
            followers.setText("");
        } else {
            followers.setText(context.getString(R.string.followers) + "...");
        }


        // Owners are parsed by the same rules as followers and go into the other-owners chips.
        JSONArray jsonArray2 = obj.getOwner_details();
        for (int i = 0; i < jsonArray2.length(); i++) {
            try {
                String full_name = ((JSONObject) jsonArray2.get(i)).getString("full_name");
                String _id = ((JSONObject) jsonArray2.get(i)).getString("_id");
                String profile_pic = "";
                try {
                    profile_pic = ((JSONObject) jsonArray2.get(i)).getString("profile_pic");
                } catch (JSONException ignore) {
                }
                String profile_data = "";
                try {
                    profile_data = ((JSONObject) jsonArray2.get(i)).getJSONArray("profile_data").getString(0);
                } catch (Exception ignore) {
                }

                Contact contact = new Contact(full_name, _id, profile_pic, profile_data);
                mOtherOwners.addChip(contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonArray2.length() > 0) {
            other_owners.setText("");
        } else {
            other_owners.setText("Add Other Owner(s)...");
        }
        // A visibility of 1 selects public and any other value selects private, matching the 1 and
        // 2 that generateJsonObject writes.
        if (obj.visibility == 1)
            mPublic.setChecked(true);
        else
            mPrivate.setChecked(true);

        // An empty description leaves the field untouched rather than setting an empty string.
        if (!Constants.TextUtils_isEmpty(obj.getDescription()))
            mDescription.setText(obj.getDescription());

    }

    /**
     * Builds a fresh payload on every call from the current widget state; each put has its own
     * try, so one failed field does not stop the others.
     */
    public JSONObject generateJsonObject() {
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("name", mObjTitle.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonParams.put("created_by", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonParams.put("description", mDescription.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray array = new JSONArray();
        // The logged-in user is always the first owner, followed by the chip ids in chip order;
        // with two chips A and B the array is [user, A, B], and duplicates are not removed.
        array.put(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        for (int i = 0; i < mOtherOwners.getChips().size(); i++) {
            array.put(mOtherOwners.getChips().get(i).getContact().getId());
        }
        try {
            jsonParams.put("owner", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        array = new JSONArray();
        for (int i = 0; i < mFollowers.getChips().size(); i++) {
            array.put(mFollowers.getChips().get(i).getContact().getId());
        }
        try {
            jsonParams.put("followers", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Notes are always sent as an empty array.
        array = new JSONArray();
        try {
            jsonParams.put("notes", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Public maps to 1 and anything else to 2, the same codes setAllData reads back.
        if (mPublic.isChecked()) {
            try {
                jsonParams.put("visibility", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonParams.put("visibility", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Position 0 is the placeholder, so the key is left out entirely when nothing is chosen;
        // at position 3 the id of AlignPublicValues.get(3) is sent.
        try {
            if (mAlignPublic.getSelectedItemPosition() > 0) {
                AlignObjectiveItem alignObjectiveItem = AlignPublicValues.get(mAlignPublic.getSelectedItemPosition());
                jsonParams.put("aligned_objectives", alignObjectiveItem.get_id());
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        // The private alignment key is the user id plus "_aligned_objectives", so a user id u
        // gives the key "u_aligned_objectives".
        try {
            if (mAlignPrivate.getSelectedItemPosition() > 0) {
                AlignObjectiveItem alignObjectiveItem = AlignPrivateValues.get(mAlignPrivate.getSelectedItemPosition());
                jsonParams.put(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "_aligned_objectives", alignObjectiveItem.get_id());
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return jsonParams;
    }


    /**
     * Shows loading, then issues a GET to OKR_OBJECTIVES with the path suffix 5 and rebuilds the
     * public list from the response's data array.
     */
    public void getPublicAlignData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.OKR_OBJECTIVES + "/" + 5, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());

                try {

                    // On success the list is rebuilt from scratch with the placeholder first, so a
                    // repeated load does not pile up items; a missing data array leaves only the
                    // placeholder.
                    if (response.getString("status").equals("success")) {
                        AlignPublicValues.clear();
                        AlignPublicValues.add(new AlignObjectiveItem(new JSONObject()));

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = response.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A null array counts as length 0, and entries that are not JSON objects
                        // are skipped.
                        for (int i = 0; (jsonArray != null ? jsonArray.length() : 0) > i; i++) {

                            JSONObject childJsonObj = null;
                            try {
                                childJsonObj = jsonArray.getJSONObject(i);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (childJsonObj == null)
                                continue;
                            else {
                                AlignPublicValues.add(new AlignObjectiveItem(childJsonObj));
                            }

                        }
                        // The adapter is refreshed before setSelection so the spinner already
                        // knows the new item count when the saved row is selected.
                        AlignPublicAdapter.notifyDataSetChanged();

                        if (!Constants.TextUtils_isEmpty(aligned_objectives_id)) {

                            // The placeholder's id is null, so it is skipped; the first item whose
                            // id equals the saved one is selected, and with no match the spinner
                            // stays where it was.
                            for (int i = 0; i < AlignPublicValues.size(); i++) {
                                AlignObjectiveItem item = AlignPublicValues.get(i);
                                if (item.get_id() == null)
                                    continue;
                                if (item.get_id().equals(aligned_objectives_id))
                                {
                                    mAlignPublic.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else
                        Constants.showError(context, response.getString("message"));

                    // Reached for a non-success status as well, after its message is shown, so the
                    // layout leaves loading in both cases.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    // A parse failure, including a missing status or message, switches to retry
                    // and passes 1, where the private loader passes 2.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context), 1);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors hand the raw error to the layout with an empty message.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
            }
        }, (ObjectiveDetails) context);
        // The host activity is passed to the request, and the request is queued under the tag "NO
        // Data".
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Mirrors getPublicAlignData with the path suffix 6, the private list and spinner, the private
     * aligned id, and a retry code of 2; because both share mLayLoading, the request that finishes
     * last sets the shown status.
     */
    public void getPrivateAlignData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.OKR_OBJECTIVES + "/" + 6, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());

                try {

                    if (response.getString("status").equals("success")) {
                        AlignPrivateValues.clear();
                        AlignPrivateValues.add(new AlignObjectiveItem(new JSONObject()));

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = response.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; (jsonArray != null ? jsonArray.length() : 0) > i; i++) {

                            JSONObject childJsonObj = null;
                            try {
                                childJsonObj = jsonArray.getJSONObject(i);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (childJsonObj == null)
                                continue;
                            else {
                                AlignPrivateValues.add(new AlignObjectiveItem(childJsonObj));
                            }

                        }
                        AlignPrivateAdapter.notifyDataSetChanged();

                        if (!Constants.TextUtils_isEmpty(private_aligned_objectives_id)) {

                            for (int i = 0; i < AlignPrivateValues.size(); i++) {
                                AlignObjectiveItem item = AlignPrivateValues.get(i);
                                if (item.get_id() == null)
                                    continue;
                                if (item.get_id().equals(private_aligned_objectives_id)) {

                                    mAlignPrivate.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else
                        Constants.showError(context, response.getString("message"));

                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context), 2);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
            }
        }, (ObjectiveDetails) context);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }


}
