/*
 * Shows the user's exit request card. initView wires the buttons, then starts two requests that
 * share one loading handler under slot ids 1 and 2. Slot 1 checks whether a self exit may be
 * started and shows or hides the initiate chip. Slot 2 fetches the user's requests and fills the
 * dates, status and chips from the first entry, or shows the no-data layout. The broadcast
 * receiver is created in initView, registered in onViewCreated and unregistered in onDestroyView,
 * so the view must be built before registration. It reloads the list when an "exit.refresh"
 * broadcast arrives, and a successful cancel sends that broadcast.
 */
package calnonex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_exit.ExitRequestDetails;
import calnonex.android.act_exit.InitiateActivity;
import calnonex.android.act_exit.InitiateFormActivity;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.status.Status;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class FragmentExitManagement extends AbstractFragment implements LoadingInterface.RetryLoadData {
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "My exit";
    /**
     * getMyExitList appends the logged-in user's id to this base URL.
     */
    String base_url = APIConstants.EXIT_REQUESTS;

    private LoadingFrameLayoutHandler loadingHandler;
    private LinearLayout no_data, main_layout;
    private TextView self_exit_date, last_working_date;
    private Status status;
    private Chip btn_initiate, view_form, cancel;
    BroadcastReceiver broadcastReceiver;


    public static FragmentExitManagement newInstance(int sectionNumber) {
        FragmentExitManagement fragment = new FragmentExitManagement();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.exit_icon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_exit_management, container, false);
        initView(view);
        return view;
    }

    /**
     * Initiates the broadcast receiver and the views, and loads the data.
     *
     * @param view the view to load
     */
    private void initView(View view) {
        // A refresh broadcast reloads only the request list (slot 2), not the eligibility check.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getMyExitList();
            }
        };
        title = getResources().getString(R.string.my_exit);
        loadingHandler = view.findViewById(R.id.loading_handler);
        loadingHandler.setReloadHandler(this);
        no_data = view.findViewById(R.id.no_data);
        main_layout = view.findViewById(R.id.main_layout);
        self_exit_date = view.findViewById(R.id.self_exit_date);
        last_working_date = view.findViewById(R.id.last_working_date);
        status = view.findViewById(R.id.status);
        cancel = view.findViewById(R.id.cancel);
        view_form = view.findViewById(R.id.view_form);
        btn_initiate = view.findViewById(R.id.btn_initiate);

        //button that gets user to create new self exit request
        btn_initiate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_initiate = new Intent(getContext(), InitiateActivity.class);
                // Setting the package confines this intent to the app's own package.
                int_initiate.setPackage(v.getContext().getPackageName());
                startActivity(int_initiate);
            }
        });

        view_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InitiateFormActivity.class);
                // The tag is the request _id that setDetails stores whenever it makes this chip
                // visible.
                intent.putExtra(Constants.EXTRA_PARAM, v.getTag().toString());
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the request _id set by setDetails; 0 is passed as the position.
                showConfirmationPopup(v.getTag().toString(), 0);
            }
        });
        checkSelfExit();
        getMyExitList();
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Same detach and attach as a full reload: both requests run again through
            // onCreateView and initView.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Function to check if a self exit request can be initiated.
     */
    public void checkSelfExit() {
        // Slot 1 of the shared loading handler belongs to the eligibility check; retryLoadData
        // maps slot 1 back to this method.
        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null, 1);

        String URL = APIConstants.SELF_INITIATE_EXIT;
        CustomJsonRequest request = new CustomJsonRequest
                (0, URL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        Log.i("Myapp", data.toString());
                        try {

                            // Failure is reported only by a status of "error", whose message
                            // appears in the slot's retry state. Any other status value is treated
                            // as success.
                            if (data.getString("status").equals("error")) {
                                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, data.getString("message"), 1);
                            } else {
                                // show self exit button
                                setSelfExit(data.getJSONObject("data"));

                                // Success is marked only after setSelfExit returns. If the "data"
                                // object is missing, getJSONObject throws and the catch below
                                // turns it into a retry.
                                loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null, 1);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            // Any parse failure, including a missing "status" key, leaves slot 1
                            // in retry with a generic parse message.
                            loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error), 1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The Volley error object is handed to the handler so it can derive its
                        // own message.
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error, 1);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading self exit Card data");
    }

    /**
     * Shows the initiate button only if a self exit request can be initiated.
     *
     * @param check_self_exit is a jsonObject created at {@link #checkSelfExit()} to show if self-exit can be performed
     */
    private void setSelfExit(JSONObject check_self_exit) {
        // optBoolean gives false when the key is absent, so a null object or {} hides the chip and
        // only {"allow-self-initiate-exit": true} shows it.
        if (check_self_exit != null && check_self_exit.optBoolean("allow-self-initiate-exit")) {
            btn_initiate.setVisibility(View.VISIBLE);
        } else {
            btn_initiate.setVisibility(View.GONE);
        }
    }

    public void getMyExitList() {
        // Slot 2 tracks the list request independently, so one request can fail and be retried
        // while the other shows success.
        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null, 2);
        // For example, user id 42 in preferences requests EXIT_REQUESTS + "/42".
        String URL = base_url + "/" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        CustomJsonRequest request = new CustomJsonRequest
                (0, URL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        Log.i("Myapp", data.toString());
                        try {

                            // Same status contract as the eligibility check, reported on slot 2. A
                            // missing "data" array also ends in the parse-error retry.
                            if (data.getString("status").equals("error")) {
                                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, data.getString("message"), 2);
                            } else {
                                setDetails(data.getJSONArray("data"), true);
                                loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null, 2);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error), 2);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error, 2);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading My exit Card data");
    }

    /**
     * Function to show the individual details of a user's on-going self exit request.
     *
     * @param dataArray    the jsonarray with all requests, only show the first in dataArray
     * @param showGreyStar unused
     */
    private void setDetails(JSONArray dataArray, boolean showGreyStar) {
        // A null or empty array, such as [], hides the details and shows the no-data layout.
        if (dataArray != null && dataArray.length() > 0) {
            main_layout.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            try {
                // Only the first request in the array is displayed; any further entries are
                // ignored.
                ExitRequestDetails declaration = new ExitRequestDetails(dataArray.getJSONObject(0));
                self_exit_date.setText(declaration.getRequested_on());
                last_working_date.setText(declaration.getLast_working_date());
                // The status widget is regenerated only when an approver chain is present;
                // otherwise it keeps whatever it showed before.
                if (declaration.getApprover_chain() != null) {
                    status.generateFormFromQuestion(declaration.getStatus());
                }
                // Only status 1 shows the cancel chip, and the request id stored in its tag is
                // what the click handler sends to the confirmation dialog.
                if (declaration.getStatus() == 1) {
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setTag(declaration.get_id());
                } else {
                    cancel.setVisibility(View.GONE);
                }

                // The view-form chip appears only when the request has an assigned form, and it
                // carries the same request id as its tag.
                if (declaration.getSelf_initiate_exit_assign_form() == null) {
                    view_form.setVisibility(View.GONE);
                } else {
                    view_form.setVisibility(View.VISIBLE);
                    view_form.setTag(declaration.get_id());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            main_layout.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: FragmentExitManagement");
        mTracker.setScreenName(getCompanyName() + " Screen: FragmentExitManagement");
        // This tracker sends only a screen name, without the client id or custom dimension used by
        // other cards.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus s, int viewId) {
        // The view ids match the slot numbers passed to setStatus; any other id is ignored.
        if (viewId == 1) {
            checkSelfExit();
        } else if (viewId == 2) {
            getMyExitList();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // register receiver
        try {
            // On API 33 and above, the overload taking a receiver export flag is used; on older
            // versions the two-argument form is used. Registration failures are swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("exit.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("exit.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Unregistering here pairs with registration in onViewCreated. An exception, such as
            // the receiver never having been registered, is ignored.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the alert dialog for confirmation from the users side.
     *
     * @param _id      exit request id
     * @param position position of the request
     */
    public void showConfirmationPopup(final String _id, final int position) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.cancellation))
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog, so no request is sent.
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the Yes button sends the cancel request.
                        CancelRequest(_id, position);
                    }
                })
                .setMessage(String.format(getString(R.string.are_you_want__to_cancel_your_request_for), "Self exit"))
                .show();
    }

    /**
     * Function creates the Jsonrequest to cancel a self exit request.
     *
     * @param _id      self exit request id
     * @param position position of the request
     */
    public void CancelRequest(String _id, final int position) {
        String url = APIConstants.CANCEL_EXIT_REQUEST;
        Log.i("Myapp", "Calling " + url);
        // A PUT with no body goes to CANCEL_EXIT_REQUEST followed by "/" and the request id.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT,
                url + "/" + _id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", "Response " + response.toString());
                try {
                    // Only a status of "success" counts; any other status shows the server's
                    // message as an error.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(getContext(), response.getString("message"));
                        // The status widget is set to 2 at once. The broadcast then reaches this
                        // fragment's own receiver, which calls getMyExitList and redraws the card
                        // from the server.
                        status.generateFormFromQuestion(2);
                        Intent intent = new Intent();
                        intent.setAction("exit.refresh");
                        getContext().sendBroadcast(intent);
                    } else {
                        Constants.showError(getContext(), response.getString("message"));
                    }
                } catch (Exception e) {
                    // A missing key or unreadable response shows the generic parse-error message
                    // instead.
                    Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // A network failure appears as a toast because the cancel request has no slot in
                // the loading handler.
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
            }
        }, this);
        // Volley's DefaultRetryPolicy is given a 20000 ms timeout and 0 retries, so a timed-out
        // PUT is not sent a second time automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Modify or Cancel");
    }
    @Override
    public int getConstId() {
        return 28;
    }
}
