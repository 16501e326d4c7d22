/*
 * Shows the goal or competency rows of one parameter, lets the user add, edit or delete them, and
 * sends the whole list back with a PUT. Rows come either from a JSON string in the intent's "data"
 * extra, parsed by setAdapter, or from the server through the base recycler activity, which passes
 * each response to getRequiredData. Both paths zip parallel arrays (texts, descriptions, headers,
 * optional weightages) into one JSON object per row, and copy can_edit and is_weightage onto the
 * adapter. Add and edit open an EditGoalCompetency dialog whose callback lands in
 * onClick(DialogInterface, int), which uses itemPosition to append or replace in list. Saving
 * wraps list as {"data":[...]} and PUTs it to url.
 */
package calnonex.android.performance.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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
import calnonex.android.performance.Components.EditGoalCompetency;
import calnonex.android.performance.adapters.Adapter_Parameter;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ParameterDetailsActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener, BaseRecyclerAdapter.LoadNewData, View.OnClickListener, DialogInterface.OnClickListener
{
    private Toolbar mToolbar;
    /**
     * Set only in loadMyData; postData reuses it as the PUT target, so a save goes to the same
     * address the rows were loaded from.
     */
    String url;
    private RecyclerView mListview;
    Adapter_Parameter adapter;
    /**
     * Rows as JSON objects with keys text, description, header and optionally weightage; passed to
     * the adapter on construction, changed by the dialog callback and serialised by generateData.
     */
    ArrayList<JSONObject> list = new ArrayList<>();
    private FloatingActionButton mFab;
    EditGoalCompetency goalCompetency;
    boolean can_edit, is_weightage;
    int type;
    LoadingLayoutHandler lay_loading;
    TextView message;
    MenuItem menuItem;
    /**
     * Row being edited, or -1 when the dialog adds a new row.
     */
    int itemPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_details);
        initView();
    }

    private void initView()
    {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mListview = (RecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new LinearLayoutManager(this));
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setOnClickListener(this);
        // Kept hidden until getRequiredData reads can_edit as true.
        mFab.setVisibility(View.GONE);
        // The "type" extra arrives as a string; a missing or non-numeric value makes parseInt
        // throw here and creation fails.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        lay_loading = findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);
        message = findViewById(R.id.message);

        // An intent carrying "data" is shown straight from that JSON with no request; otherwise
        // the rows are fetched from the server.
        if (getIntent().hasExtra("data"))
            setAdapter();
        else
            loadMyData();
    }

    private void loadMyData()
    {
        // For example, type 11 and id "42" give PERFORMANCE_PARAMETER_DETAILS_URL + "/11/42".
        url = APIConstants.PERFORMANCE_PARAMETER_DETAILS_URL+"/"+type+"/"+getIntent().getStringExtra("id");
        adapter = new Adapter_Parameter(mListview,list,this,this,getIntent().getStringExtra("name"));
        mListview.setAdapter(adapter);
        // Single-page loading is requested, and onLoadMore is empty, so the whole list comes from
        // one response.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
        );
    }

    @Override
    public void trackerCode() {
// -------------------------- Google Analytics Screen Name Set Code --------------------------
        Log.i("Analytics", getCompanyName() + " Screen: Parameter Details Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Parameter Details Activity");

// -------------------------- Google Analytics Custom Dimension Set Code --------------------------
        String mCustom_Dimension = getCompanyName();
        mTracker.set("&cd1", mCustom_Dimension);//(index,dimension) index= number on which dimension is created on google analy.
        // Client id joins company name and user email with a hyphen, so hits are grouped per user
        // within a company.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "Parameter Details Activity", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The base activity hands the raw response here; the rows are built by getRequiredData,
        // which also updates edit permissions and the UI.
        return getRequiredData(jsonObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList arraylist) {

    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each row object built by getRequiredData is used unchanged as a list item.
        return jsonObject;
    }

    @Override
    protected void notifyError() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.save) {
            // Save sends the current list; both branches still fall through to the superclass
            // handler.
            generateData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        // Item 0 of R.menu.save is the save action; it stays hidden until a loaded response allows
        // editing.
        menuItem = menu.getItem(0);
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public void onLoadMore(int startFrom, int limit) {

    }

    @Override
    public void onClicked(int viewId, String value, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // Delete goes through the adapter; edit records the position so the dialog callback can
        // replace that row, and passes the current row to prefill the dialog.
        if (viewId == R.id.delete)
            adapter.deleteData(position);
        else if (viewId == R.id.edit)
        {
            itemPosition = position;
            goalCompetency = new EditGoalCompetency(this,"Edit",getIntent().getStringExtra("name"),is_weightage,this,list.get(position));
        }
    }

    @Override
    public void onLongClicked(int viewId, String value, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab)
        {
            // -1 tells the dialog callback to append instead of replace.
            itemPosition = -1;
            goalCompetency = new EditGoalCompetency(this,"Add More",getIntent().getStringExtra("name"),is_weightage,this);
        }
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int i) {
        // The loading layout's retry resends the save through generateData, since postData is what
        // puts it into the RETRY state.
        generateData();
    }

    public JSONArray getRequiredData(JSONObject response)
    {
        JSONArray arr = new JSONArray();
        JSONArray weightages = null;
        JSONArray competencies,description = null,header = null;
        try {
            // On a non-success status the server's message is shown and an empty array is
            // returned, so the list stays empty.
            if (response.getString("status").equals("success")) {
                JSONObject jsonObject = response.getJSONArray("data").getJSONObject(0);
                can_edit = jsonObject.getBoolean("can_edit");
                is_weightage = jsonObject.getBoolean("is_weightage");
                adapter.setCan_edit(can_edit);
                adapter.setIs_weightage(is_weightage);
                // Add button and save item follow can_edit, so a read-only response offers no way
                // to change rows.
                if (!can_edit)
                {
                    mFab.setVisibility(View.GONE);
                    menuItem.setVisible(false);
                }
                else
                {
                    mFab.setVisibility(View.VISIBLE);
                    menuItem.setVisible(true);
                }
                // Type 11 reads the "goals" key set, any other type the "compentencies" key set;
                // weightages are read only when is_weightage is true.
                if (type == 11) {
                    competencies = jsonObject.getJSONArray("goals");
                    description = jsonObject.getJSONArray("goals_description");
                    header = jsonObject.getJSONArray("goals_header");
                    if (is_weightage)
                        weightages = jsonObject.getJSONArray("goals_weightage");
                }
                else
                {
                    competencies = jsonObject.getJSONArray("compentencies");
                    description = jsonObject.getJSONArray("compentencies_description");
                    header = jsonObject.getJSONArray("compentencies_header");
                    if (is_weightage)
                        weightages = jsonObject.getJSONArray("compentencies_weightage");
                }

                // Row count follows the texts array. Example: texts ["A","B"], descriptions
                // ["d1","d2"], headers ["h1","h2"], weightages ["10","20"] give
                // [{text:A,description:d1,header:h1,weightage:10},{text:B,...}]. Each field has
                // its own try, so a shorter side array only drops that key from the rows it cannot
                // reach.
                for (int i=0; i<competencies.length(); i++)
                {
                    JSONObject object = new JSONObject();

                    try {
                        object.put("text",competencies.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        object.put("description",description.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        object.put("header",header.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (is_weightage && weightages!=null)
                    {
                        try {
                            object.put("weightage",weightages.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    arr.put(object);
                }
            } else {
                message.setVisibility(View.VISIBLE);
                message.setText(response.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Dialog result either appends to list or overwrites the row at itemPosition.
        if (itemPosition == -1)
            list.add(goalCompetency.getData());
        else
            list.set(itemPosition,goalCompetency.getData());

        // Adapter receives a fresh copy of list rather than the list instance itself.
        ArrayList<JSONObject> arrayList = new ArrayList<>(list);
        adapter.updateData(arrayList);
    }

    public void generateData()
    {
        JSONObject listJSONObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Rows are sent in list order, giving a body such as
        // {"data":[{"text":"A","description":"d1","header":"h1"}]}.
        for (int i=0; i<list.size(); i++)
        {
            jsonArray.put(list.get(i));
        }
        try {
            listJSONObject.put("data",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData(listJSONObject);
    }

    public void postData(JSONObject jsonObject)
    {
        // Loading state covers the screen until the response or error listener changes it.
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.PUT, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.d("response",response.toString());
                        try {
                            // Success shows the server's message in a green toast and closes the
                            // screen; any other status keeps the screen open and shows the message
                            // as an error.
                            if (response.getString("status").equals("success"))
                            {
                                new CustomToast.Builder(ParameterDetailsActivity.this)
                                        .text(response.getString("message"))
                                        .textColor(Color.WHITE)
                                        .backgroundColor(Color.GREEN)
                                        .show();
                                finish();
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                            }
                            else
                            {
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                                Constants.showError(ParameterDetailsActivity.this,response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // An unreadable response body switches to RETRY with the parse error
                            // text; retrying calls generateData and sends the list again.
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,ParameterDetailsActivity.this));
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or server errors also end in RETRY, with the Volley error passed to the
                // loading layout.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
            }
        },this);
        // 20000 ms timeout with 0 retries, so each save is one attempt and further tries come only
        // from the retry control.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }

    public void setAdapter()
    {
        // Same adapter setup as loadMyData, but the rows come from the "data" extra instead of a
        // request, and url stays unset.
        adapter = new Adapter_Parameter(mListview,list,this,this,getIntent().getStringExtra("name"));
        mListview.setAdapter(adapter);
        JSONArray weightages = null,arr = new JSONArray();
        JSONArray competencies,description = null,header = null;
        try {
            // Uses the same keys and row shape as getRequiredData; a missing top-level key jumps
            // to the catch, keeping only the rows already built.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            can_edit = jsonObject.getBoolean("can_edit");
            is_weightage = jsonObject.getBoolean("is_weightage");
            adapter.setCan_edit(can_edit);
            adapter.setIs_weightage(is_weightage);
            if (type == 11) {
                competencies = jsonObject.getJSONArray("goals");
                description = jsonObject.getJSONArray("goals_description");
                header = jsonObject.getJSONArray("goals_header");
                if (is_weightage)
                    weightages = jsonObject.getJSONArray("goals_weightage");
            }
            else
            {
                competencies = jsonObject.getJSONArray("compentencies");
                description = jsonObject.getJSONArray("compentencies_description");
                header = jsonObject.getJSONArray("compentencies_header");
                if (is_weightage)
                    weightages = jsonObject.getJSONArray("compentencies_weightage");
            }

            for (int i=0; i<competencies.length(); i++)
            {
                JSONObject object = new JSONObject();

                try {
                    object.put("text",competencies.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    object.put("description",description.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    object.put("header",header.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (is_weightage && weightages!=null)
                {
                    try {
                        object.put("weightage",weightages.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                arr.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONArray rows are copied into an ArrayList, the form updateFilterData takes, which then
        // shows them.
        ArrayList<JSONObject> filterList = new ArrayList<>();
        for (int i=0; i<arr.length(); i++)
        {
            try {
                filterList.add(arr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.updateFilterData(filterList);
    }
}
