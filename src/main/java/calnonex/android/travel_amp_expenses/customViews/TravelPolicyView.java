/*
 * Shows a travel policy screen with a vertical list of category settings from the policy JSON and,
 * below it, an approver chain from the approver JSON. Only the constructor taking the activity and
 * three JSON objects inflates content, and it stores the approver data first because init reads
 * it. init feeds policyData's data.category_setting_details and settingsData into a
 * TravelPolicyAdapter. It then either hides the approver section or fills it from getApprovers.
 * JSON errors are printed and skipped, so a bad section is left empty without stopping the rest.
 */
package calnonex.android.travel_amp_expenses.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.travel_amp_expenses.activites.NewTravelActivity;
import calnonex.android.travel_amp_expenses.adapters.TravelPolicyAdapter;

public class TravelPolicyView extends LinearLayout {
    RecyclerView mListview;
    LinearLayout mApproverChainLayoutParent;
    private JSONObject APPROVERS_DATA;
    Approvers_Layout mApproverChainLayout;

    public TravelPolicyView(Context context) {
        super(context);
    }

    public TravelPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TravelPolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TravelPolicyView(NewTravelActivity newTravelActivity, JSONObject policyData, JSONObject settingsData, JSONObject approverData) {
        super(newTravelActivity);
        // Must be assigned before init runs, since init reads this field directly.
        this.APPROVERS_DATA = approverData;
        init(policyData, settingsData);
    }

    public void init(JSONObject policyData,JSONObject settingsData) {
        View view = View.inflate(getContext(), R.layout.fragment_travel_policy, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mApproverChainLayout = (Approvers_Layout) view.findViewById(R.id.approver_chain_layout);
        mApproverChainLayoutParent = (LinearLayout) view.findViewById(R.id.approver_chain_layout_parent);
        JSONArray jsonArray = null;
        try {
            // If this path is missing, no adapter is set, but the layout manager below is still
            // attached and the approver section still handled.
            jsonArray = policyData.getJSONObject("data").getJSONArray("category_setting_details");
            TravelPolicyAdapter adapter = new TravelPolicyAdapter(jsonArray,settingsData);

            mListview.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListview.setLayoutManager(layoutManager);
        try {
            // A JSON null under data reads back as the string "null" from getString, which hides
            // the section; a missing data key throws instead and leaves visibility as inflated.
            if (APPROVERS_DATA.getString("data").equals("null")) {
                mApproverChainLayoutParent.setVisibility(GONE);
            } else {
                mApproverChainLayout.generateApproversLayout(getApprovers(APPROVERS_DATA));
                mApproverChainLayoutParent.setVisibility(VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addView(view);
    }


    /**
     * Builds one inner list per entry of the data array from that entry's approver_list. For
     * example, [{approver_list:[a,b]},{approver_list:[]},{}] gives [[a,b]], because empty lists
     * are dropped and failing entries are skipped. Returns null when data is absent or not an
     * array.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject response) {
        ArrayList<ArrayList<JSONObject>> approverChainWithObject = null;
        JSONArray approvers = null;
        if (response.has("data")) {
            try {
                approvers = response.getJSONArray("data");
                approverChainWithObject = new ArrayList<ArrayList<JSONObject>>();
                ArrayList<JSONObject> approversObject;
                JSONArray approvals = null;
                for (int i = 0; i < approvers.length(); i++) {
                    try {
                        approvals = ((JSONObject) approvers.get(i)).getJSONArray("approver_list");
                        approversObject = new ArrayList<JSONObject>();
                        for (int j = 0; j < approvals.length(); j++) {
                            approversObject.add((JSONObject) approvals.get(j));
                        }
                        if (approversObject.size() > 0)
                            approverChainWithObject.add(approversObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return approverChainWithObject;
    }
}
