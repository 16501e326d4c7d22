package calnonex.android.GestureActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.SwipeViewPager;
import calnonex.android.drag_drop.CardsReorderDialog;
import calnonex.android.permissions.UpdateAppPopup;
import calnonex.android.permissions.sub_permissions.Sub_Permissions;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * The main screen after login. vpPager holds two pages (AdapterGesture): 0 the dashboard of module
 * cards and 1 Detail_page, which shows the module of the card last settled on. It also keeps the
 * manager parameters of the current manager view for the team screens, opens the card reorder
 * screen, and stops the app with the update popup when the server's minimum version is above this
 * build. A "show_page" extra (from a push notification) needs nothing more than this screen.
 */
public class GestureAct extends AppCompatActivity implements AdapterInterface,
        BackInterfaceForFragments.BackPressListenerForFragment, DetailPageInterface.GetTitleAndIdFromDashboard {

    public SwipeViewPager vpPager;

    DetailPageInterface.HandleTitleAndFragment detailPage;
    Back_Drag_Drop_Interface.BackPress_Drag_Drop dashboard;

    /**
     * Query text of the manager view, e.g. "rel_id=43&direct_reportee=true"; "" in employee mode.
     */
    private String managerParams = "";
    private Sub_Permissions managerPerm;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vpPager = (SwipeViewPager) findViewById(R.id.vpPager);
        // In right-to-left layouts the pager is mirrored, so the detail page comes in from the
        // left; each page mirrors itself back.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            vpPager.setRotationY(180);
        }
        vpPager.setAdapter(new AdapterGesture(getSupportFragmentManager(), this, this, this));
        vpPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reaching the detail page, by swipe or from the drawer, loads the module of the
                // card last reported through getTitleAndConstIdFromDashboard.
                if (position == 1 && detailPage != null) {
                    detailPage.loadPage();
                }
            }
        });

        if (CalnonexApplication.getInstance().isForceUpdateRequired()) {
            showUpdatePopup();
        } else {
            checkMinVersion();
        }
    }

    /**
     * Asks the server for the lowest version it still serves and stores it; a version above this
     * build brings up the update popup.
     */
    private void checkMinVersion() {
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.MIN_APP_VERSION, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            if (res.getString("status").equals("success")) {
                                CalnonexApplication.getInstance().setMinVersion(res.getJSONObject("data").getInt(Constants.MIN_VERSION));
                                if (CalnonexApplication.getInstance().isForceUpdateRequired() && !isFinishing()) {
                                    showUpdatePopup();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, null);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "min_app_version");
    }

    /**
     * The popup cannot be dismissed: its button opens the store, back leaves the app.
     */
    private void showUpdatePopup() {
        UpdateAppPopup popup = new UpdateAppPopup(this, R.style.DragDropDialogTheme);
        popup.setCanceledOnTouchOutside(false);
        popup.setSelectOK(new UpdateAppPopup.OkSelected() {
            @Override
            public void openAppStore() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }

            @Override
            public void finishApp() {
                finish();
            }
        });
        popup.show();
    }

    /*------------------------------ Manager view --------------------------------*/

    public String getManagerParams() {
        return managerParams;
    }

    public Sub_Permissions getManagerPerm() {
        return managerPerm;
    }

    public void setManagerParams(String managerParams, Sub_Permissions managerPerm) {
        this.managerParams = managerParams;
        this.managerPerm = managerPerm;
    }

    public void restartApp() {
        CalnonexApplication.triggerRebirth(this);
    }

    /*------------------------------ AdapterInterface --------------------------------*/

    @Override
    public void setTitleInterface(DetailPageInterface.HandleTitleAndFragment frag) {
        detailPage = frag;
    }

    @Override
    public void setBackInterface(Back_Drag_Drop_Interface.BackPress_Drag_Drop frag) {
        dashboard = frag;
    }

    /*------------------------------ GetTitleAndIdFromDashboard --------------------------------*/

    @Override
    public void getTitleAndConstIdFromDashboard(CharSequence title, int constId) {
        if (detailPage != null) {
            detailPage.broadcastChange(title, constId);
        }
    }

    @Override
    public void scrollToDetailPage() {
        vpPager.setCurrentItem(1);
    }

    /*------------------------------ BackPressListenerForFragment --------------------------------*/

    @Override
    public void backPressed() {
        vpPager.setCurrentItem(0);
    }

    @Override
    public void can_Scroll(boolean toScroll) {
        vpPager.setScroll(toScroll);
    }

    /**
     * After the card pager's pretend swipe, the same hint on this pager: a third of the way to the
     * detail page and back.
     */
    @Override
    public void showFirstTimeAnim() {
        VertViewPagerFakeAnimator.fakeSwipe(vpPager, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void handleDragDrop(int position) {
        new CardsReorderDialog(this, position, new CardsReorderDialog.OnCardsChanged() {
            @Override
            public void cardsChanged() {
                if (dashboard != null) {
                    dashboard.setDragDropUdateAdapter();
                }
            }
        }).show();
    }

    /**
     * Back closes the drawer first, then goes from the detail page to the dashboard, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (dashboard != null && !dashboard.closeActivity()) {
            return;
        }
        if (vpPager.getCurrentItem() == 1) {
            vpPager.setCurrentItem(0);
            return;
        }
        finish();
    }
}
