/*
 * Read-only companion to Mutiple_Approve_Reject_Leave. It takes the same Emp_Info extra and adds
 * one EmpViewsApprove_Reject block to main_layout for each employee object. It has no send action
 * and makes no network request; the home button just closes it.
 */
package calnonex.android.act_m_timeoff.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Emp_Info;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class View_Approve_Reject_Leave extends AbstractActBaseCustomJsonRequest {
    Context context;
    ArrayList<JSONObject> emp_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_appr_reject_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);

        Intent intent = getIntent();
        context = this;
        // The list comes from the same intent extra as on the approve/reject screen, holding one
        // JSON object per employee.
        emp_selected=((Emp_Info)intent.getSerializableExtra(Constants.USERS_DATA)).getEmps();

        initialiseView();

    }

    private void initialiseView() {
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.main_layout);
        for (JSONObject jsonObject : emp_selected) {
            // Each block receives this activity, the container and one employee object. The block
            // objects are not kept, so no selection state is read back from them later.
            new EmpViewsApprove_Reject().Initialise(this,main_layout,jsonObject);
        }
    }


    /**
     * This screen loads nothing over the network, so there is nothing to retry.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int Loader_id) {

    }

    @Override
    public void trackerCode() {
        // It reports the same screen name as the approve/reject screen, so analytics counts the
        // two screens as one.
        Log.i("Analytics", getCompanyName() + " Screen: Manager Approve/Reject leave page");
        mTracker.setScreenName(getCompanyName() + " Screen: Manager Approve/Reject leave page");
        String company = getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //analytics code
        analytics.setCurrentScreen(this, "Manager Approve/Reject leave page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen on the toolbar's close icon, then falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
