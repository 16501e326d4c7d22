/*
 * Lets the user nominate peers for feedback on a review whose id arrives as the EXTRA_PARAM intent
 * extra. On creation the activity loads that review's peer list from the all-peers URL into a
 * single-page recycler through the base class, and collects each listed employee id into
 * selectionList. Tapping the chips mask opens the notify picker with that id list and the current
 * chips. The picker's result replaces the chips and turns Save on or off. Save, or a retry from
 * the loading layout, turns the chips into a POST body, and the canReq flag allows only one POST
 * in flight until a listener clears it.
 */
package calnonex.android.performance.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.performance.adapters.Adapter_Select_Peers;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as its own click listener for Cancel and Save, its own recycler item and load listener, and
 * the loading layout's reload handler.
 */
public class PeerSelectionActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener, BaseRecyclerAdapter.LoadNewData,View.OnClickListener
{
    RecyclerView rvItems;
    Adapter_Select_Peers adapter;
    private ArrayList<JSONObject> list = new ArrayList<>();
    /**
     * Peer-list endpoint, built in initView from the all-peers URL plus the review id extra; it
     * must be set before loadMyProvisions reads it.
     */
    String url;
    private LoadingLayoutHandler mLayLoading;
    ChipsView nominate_peers_chip_view;
    TextView feedback_click;
    LinearLayout lay_nominate;
    TextView peer_selection_info;
    private LinearLayout items_card;
    private TintImageView mProfileImage;
    private TextView mChipData1;
    private TextView mChipData2;
    /**
     * Save chip; it starts greyed and disabled and is enabled only when the picker returns at
     * least one peer.
     */
    private Chip save;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_peer_selection);
        initView();

    }


    /**
     * For each item, appends its employee _id plus a space to selectionList and returns the object
     * unchanged so it is still listed. For employees with ids a1 and b2 the list ends as "a1 b2 ".
     * An item without an employee object or _id is still returned; only its id is not collected.
     */
    @Override
    protected Object getRequiredObject(JSONObject object) throws JSONException
    {
        try
        {
            JSONObject employee = object.getJSONObject("employee");
            employee.getString("_id");
            selectionList = selectionList + employee.getString("_id") + " ";
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Row taps do nothing here; peers are chosen only through the picker opened from the chips
     * mask.
     */
    @Override
    public void onClicked(int position, String label, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int additionalEmployees)
    {

    }

    @Override
    public void onLongClicked(int position, String label, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int additionalEmployees)
    {

    }

    /**
     * Reports the screen view with the company name prefixed to the screen name, the company as
     * custom dimension 1 and a company-email client id, then sets the current screen on the
     * analytics instance.
     */
    @Override
    public void trackerCode()
    {
        Log.i("Analytics", getCompanyName() + " Screen: Peer Selection Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Peer Selection Activity");
        String company = getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Peer Selection Activity", null);
    }

    /**
     * The toolbar's up arrow closes the screen; the item is still passed to super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {

            finish();

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each peer-list response. It shows the nomination area and empties selectionList so
     * ids from an earlier load are not kept. It then shows either the item card or the no-peers
     * info text, depending on whether "data" has entries. A missing "data" key throws
     * JSONException to the caller.
     */
    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException
    {
        lay_nominate.setVisibility(View.VISIBLE);
        selectionList = "";
        JSONArray dataJsonArray = response.getJSONArray("data");
        if (dataJsonArray != null && dataJsonArray.length() > 0)
        {
            peer_selection_info.setVisibility(View.GONE);
            items_card.setVisibility(View.VISIBLE);

        } else
        {
            items_card.setVisibility(View.GONE);
            peer_selection_info.setVisibility(View.VISIBLE);

        }

        return dataJsonArray;
    }


    @Override
    protected void notifyError()
    {

    }

    @Override
    protected void doWhateverWithList(ArrayList listOfObjects)
    {

    }

    /**
     * Space-separated employee ids of the loaded peers, rebuilt on every list response and passed
     * to the picker as EXTRA_PARAM.
     */
    String selectionList = "";


    /**
     * Acts only on REQ_NOTIFY_CODE results that carry a REQ_NOTIFY_LIST extra. The returned list
     * replaces every existing chip rather than adding to them, so removals made in the picker take
     * effect.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQ_NOTIFY_CODE)
        {
            if (data != null)
            {
                if (data.hasExtra(Constants.REQ_NOTIFY_LIST))
                {
                    nominate_peers_chip_view.clearAllChips();
                    ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);

                    for (Contact contact : contacts)
                    {
                        nominate_peers_chip_view.addChip(contact);
                    }

                    // Save is enabled only while the picker returns at least one peer. An empty
                    // result puts the prompt text back in the mask view and disables Save again.
                    if (contacts.size() > 0)
                    {
                        feedback_click.setText("");
                        buttonEnabled();

                    }
                    else
                    {
                        feedback_click.setText("Nominate peers for feedback...");
                        buttonDisabled();
                    }
                }

            }
        }
    }

    /**
     * Clearing the colour filter undoes the grey tint applied by buttonDisabled.
     */
    private void buttonEnabled()
    {
        save.setEnabled(true);
        save.getBackground().setColorFilter(null);
    }

    /**
     * Binds views and listeners and starts the first load. save must be looked up before
     * buttonDisabled, and url and rvItems must be set before loadMyProvisions, or those calls hit
     * null.
     */
    private void initView()
    {
        lay_nominate = (LinearLayout) findViewById(R.id.lay_nominate);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        peer_selection_info = (TextView) findViewById(R.id.peer_selection_info);
        items_card = (LinearLayout) findViewById(R.id.items_card);

        mProfileImage = (TintImageView) findViewById(R.id.profile_image);
        mChipData1 = (TextView) findViewById(R.id.chip_data_1);
        mChipData2 = (TextView) findViewById(R.id.chip_data_2);
        nominate_peers_chip_view = (ChipsView) findViewById(R.id.nominate_peers_for_feedback);
        feedback_click = nominate_peers_chip_view.getMaskView();
        feedback_click.setText("Nominate peers for feedback...");

        feedback_click.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker receives the loaded peer ids, the current chips and a hint text; its
                // result comes back in onActivityResult under REQ_NOTIFY_CODE.
                Intent loginNotifyListIntent = new Intent(PeerSelectionActivity.this, ActBaseCustomJsonRequestNotify.class);
                loginNotifyListIntent.putExtra(Constants.EXTRA_PARAM, selectionList);
                loginNotifyListIntent.putExtra(Constants.REQ_NOTIFY_LIST, nominate_peers_chip_view.getSelectedChips());
                loginNotifyListIntent.putExtra(Constants.LOGIN_SECOND_PARAM, "Start Typing names to add employees for peers feedback");
                startActivityForResult(loginNotifyListIntent, Constants.REQ_NOTIFY_CODE);
            }
        });
        // This activity is the reload handler, so a retry tapped on the loading layout lands in
        // retryLoadData.
        mLayLoading.setReloadHandler(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        save = (Chip) findViewById(R.id.save);
        save.setOnClickListener(this);
        buttonDisabled();
        // EXTRA_PARAM is the review id, appended as a path segment; postSelectedPeers uses the
        // same suffix on the select-peers URL.
        url = APIConstants.PERFORMANCE_ALL_PEERS_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);
        rvItems = (RecyclerView) findViewById(R.id.listview);
        ImageView info = (ImageView) findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Constants.showToolTip(view, getResources().getString(R.string.peer_nominate_info_message));
            }
        });
        // Header card for the logged-in user. The image is tagged with the user id, and the
        // picture is loaded only when a profile picture preference exists. Any exception thrown
        // while starting the load is ignored, so the header still builds.
        mProfileImage.setTag(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        if (!Constants.TextUtils_isEmpty(CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC)))
        {
            try
            {
                Picasso.with(this).load(CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC))
                        .placeholder(R.drawable.dashboardprofile).into(mProfileImage);
            }
            catch (Exception e)
            {

            }
        }

        // The second header line is shown only when the LOGIN_SECOND_PARAM preference is
        // non-empty.
        if (!Constants.TextUtils_isEmpty(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_SECOND_PARAM)))
        {
            mChipData2.setVisibility(View.VISIBLE);
            mChipData2.setText(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_SECOND_PARAM));
        }
        else
        {
            mChipData2.setVisibility(View.GONE);
        }

        mChipData1.setText(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME));

        loadMyProvisions();
    }

    /**
     * Greys Save by multiplying its background with the grey colour, as well as disabling clicks.
     */
    private void buttonDisabled()
    {
        save.setEnabled(false);
        save.getBackground().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Creates the adapter over list, with this activity as its click and load listener, then hands
     * url and adapter to the base class as a single page shown in server order.
     */
    private void loadMyProvisions()
    {
        adapter = new Adapter_Select_Peers(rvItems, list, this, this);
        rvItems.setAdapter(adapter);

        setURLAndAdapter(new BaseParameters().withURL(url)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true)
                .withShowReversed(false));
    }

    /**
     * A retry from the loading layout re-sends the current chip selection through postData. The
     * canReq guard in postSelectedPeers still drops it while a POST is pending.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus STATUS, int visibilityType)
    {
        postData();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.cancel)
        {
            finish();
        }
        else if (v.getId() == R.id.save)
        {
            postData();
        }
    }

    /**
     * Builds {"peers": [id, ...]} from the chips' contact ids in chip order. With no chips the
     * array is empty and is still posted.
     */
    private void postData()
    {
        ArrayList<Contact> chips = nominate_peers_chip_view.getSelectedChips();

        JSONObject jsonObject = new JSONObject();
        JSONArray peerIds = new JSONArray();
        for (Contact chipInterface: chips)
        {
            peerIds.put(chipInterface.getId());
        }
        try
        {
            jsonObject.put("peers", peerIds);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        postSelectedPeers(jsonObject);
    }

    /**
     * True while no select-peers POST is pending. It is cleared before sending and set again in
     * both the response and error listeners.
     */
    boolean canReq = true;
    public void postSelectedPeers(final JSONObject jsonObject)
    {
        if (!canReq)
        {
            return;
        }
        canReq = false;
        // The loading state is shown before queuing; the listeners replace it with SUCCESS or
        // RETRY.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST,
                APIConstants.PERFORMANCE_SELECT_PEERS_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM),
                jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.d("response", response.toString());

                        try
                        {
                            // On success the server message is toasted, a "cycle.refresh"
                            // broadcast lets registered receivers reload, and the screen closes.
                            if (response.getString("status").equals("success"))
                            {
                                new CustomToast.Builder(PeerSelectionActivity.this)
                                        .text(response.getString("message"))
                                        .textColor(Color.WHITE)
                                        .backgroundColor(Color.GREEN)
                                        .show();
                                Intent intent = null;
                                intent = new Intent();
                                intent.setAction("cycle.refresh");
                                sendBroadcast(intent);
                                finish();
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                            else
                            {
                                // A non-success status clears the spinner and shows the server's
                                // message, leaving the chips in place for another try.
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                Constants.showError(PeerSelectionActivity.this, response.getString("message"));
                            }
                        } catch (JSONException e)
                        {
                            // A body without status or message counts as a parse error and offers
                            // retry.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, PeerSelectionActivity.this));

                            e.printStackTrace();
                        }

                        // Reached after both branches and after a parse error, so the next Save is
                        // accepted.
                        canReq = true;
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        canReq = true;
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                    }
                }, PeerSelectionActivity.this);
        // Queued on the application-wide request queue under a fixed tag.
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

}
