/*
 * Shows orientation details for a team member chosen from a spinner, through a chain of three GET
 * requests. getData() loads the team's employees into the spinner. Selecting position i sends
 * emp_ids[i] to getData(String), which reads the employee's first orientation type.
 * getEmployeeData then fetches that type's week-wise tasks, and setData hands them to an
 * OrientationPager. emp_ids and emp_names are parallel lists whose shared index links a spinner
 * row to its employee id. Every step drives the same loading layout, and a retry restarts the
 * chain at the employee list.
 */
package calnonex.android.act_m_orientation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_orientation.OrientationPager;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ActivityMORientationEmployeeFragment extends AbstractRecyclerFragment<JSONObject>
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, LoadingInterface.RetryLoadData {

    Context context;

    private LoadingLayoutHandler layLoading;
    private Spinner type;
    private TextView buddyTitle;
    private TintImageView profileImage;
    private TextView chipData1;
    private TextView chipData2;
    private TextView titleDate;
    private TextView date;
    private RadioGroup radioGroup;
    private RadioButton schedule;
    /**
     * Receives a new OrientationPager each time an employee's tasks arrive in setData.
     */
    private ViewPager pager;

    public static ActivityMORientationEmployeeFragment newInstance() {
        return new ActivityMORientationEmployeeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.act_orientation_employee, container, false);
        layLoading = view.findViewById(R.id.lay_loading);
        type = view.findViewById(R.id.type);
        buddyTitle = view.findViewById(R.id.buddy_title);
        profileImage = view.findViewById(R.id.profile_image);
        chipData1 = view.findViewById(R.id.chip_data_1);
        chipData2 = view.findViewById(R.id.chip_data_2);
        titleDate = view.findViewById(R.id.title_date);
        date = view.findViewById(R.id.date);
        radioGroup = view.findViewById(R.id.radio_group);
        schedule = view.findViewById(R.id.schedule);
        pager = view.findViewById(R.id.pager);

        layLoading.setReloadHandler(this);
        // Runs only after every view is looked up, because the response callbacks use layLoading
        // and the spinner.
        getData();
        return view;
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> arrayList) {

    }

    /**
     * Requests the team's employees. On "success" the "data" array fills the spinner, and an empty
     * array leaves it with no entries. Another status shows the server's message with a retry. A
     * missing "status" or "data" key throws JSONException, and the catch shows the parse-error
     * retry.
     */
    public void getData() {
        layLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_MYTEAM_EMPLOYEES, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONArray list = response.getJSONArray("data");
                                setEmployees(list);
                                layLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            } else {
                                layLoading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            }
                        } catch (JSONException er) {
                            layLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            er.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }


    @Override
    protected void notifyError() {

    }

    @Override
    public void onClicked(int position, String s, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int analyticPosition) {

    }

    @Override
    public void onLongClicked(int position, String s, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int analyticPosition) {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Asset Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Asset Page");
        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        String clientId = getCompanyName() + "-" + getUserEmail();
        mTracker.setClientId(clientId);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Asset Page", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONArray("data");
    }
    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override

    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_data_loading_err);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_exists);
    }


    /**
     * Parallel to emp_names: index k in both lists describes the same employee, so spinner
     * position k maps to emp_ids[k].
     */
    ArrayList<String> emp_ids = new ArrayList<>();
    ArrayList<String> emp_names = new ArrayList<>();


    /**
     * Both lists are cleared first, so a reload replaces the old entries instead of appending to
     * them. optString returns "" for a missing key, so an entry without emp_code shows as "Name
     * ()". For example, name "X" with emp_code "E12" becomes "X (E12)".
     */
    private void setEmployees(JSONArray list) {
        // a reload replaces the previous entries instead of appending to them
        emp_ids.clear();
        emp_names.clear();
        for (int i = 0; i < list.length(); i++) {
            try {
                // Only this call can throw, and it does so before either add. An element that is
                // not an object is therefore skipped in both lists, and they stay aligned.
                JSONObject jsonObject = list.getJSONObject(i);
                String name = jsonObject.optString("name");
                String emp_code = jsonObject.optString("emp_code");
                name = name + " (" + emp_code + ")";
                String emp_id = jsonObject.optString("emp_id");
                emp_ids.add(emp_id);
                emp_names.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new adapter is built on each load, and the listener is attached afterwards so
        // selections map through the just-filled emp_ids.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, emp_names);
        type.setAdapter(dataAdapter);
        type.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Relies on emp_ids having the same order as the emp_names list behind the spinner's
        // adapter.
        String emp_id = emp_ids.get(i);
        getData(emp_id);
    }

    /**
     * Looks up the employee's orientation types and uses only the first integer. An empty "data"
     * array makes getInt(0) throw, which shows the parse-error retry. SUCCESS is set just before
     * getEmployeeData sets LOADING again for the next request.
     */
    public void getData(String _id) {
        layLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_TYPES + "?emp_id=" + _id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONArray list = response.getJSONArray("data");
                                int value = list.getInt(0);
                                layLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                getEmployeeData(value, _id);

                            } else {
                                layLoading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            }
                        } catch (JSONException er) {
                            layLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            er.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * The value is appended directly after ORIENTATION_WEEK_WISE_TASKS. With value 2 and id "7"
     * the URL ends in "2&emp_id=7", so the constant has to end where the type value belongs. The
     * response's "data" must be an object, or JSONException leads to the parse-error retry.
     */
    public void getEmployeeData(int value, String _id) {
        layLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_WEEK_WISE_TASKS + value + "&emp_id=" + _id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONObject item = response.getJSONObject("data");
                                setData(item);
                                layLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            } else {
                                layLoading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            }
                        } catch (JSONException er) {
                            layLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            er.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Builds the pager from the task object, the fixed argument 1, and whether the spinner's first
     * entry is selected. Any exception while building or installing it is only logged, and the
     * pager keeps its previous adapter.
     */
    public void setData(JSONObject item) {

        OrientationPager pagerAdapter = null;
        try {
            pagerAdapter = new OrientationPager(getChildFragmentManager(), context, item, 1, type.getSelectedItemPosition() == 0);


            pager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int code) {
        getData();
    }
}
