/*
 * Shows a bottom-sheet dialog with a title and a list built from two JSON arrays and a status
 * string. newInstance stores the arrays as JSON text in the arguments, and setupDialog inflates
 * the layout, hooks the sheet behaviour, sets the title and parses the arrays back into the list
 * adapter. show adds the fragment through its own transaction and tells an InterfaceSheetShowing
 * listener that the sheet is up; onDestroy tells it the sheet is gone. When a token refresh fails
 * or login is requested, the login screen opens and the host activity finishes.
 */
package calnonex.android.act_m_lnd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.AzureLogin;
import calnonex.android.R;
import calnonex.android.act_m_attendance.live_components.InterfaceSheetShowing;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public class LndBottomFragment extends BottomSheetDialogFragment implements CallLoginActivity, LoadingInterface.RetryLoadData {

    View contentView;
    private LoadingFrameLayoutHandler loadingFrameLayoutHandler;
    /**
     * Set only by show(FragmentManager, InterfaceSheetShowing). If the sheet is shown some other
     * way it stays null, which is why onDestroy checks it.
     */
    private InterfaceSheetShowing interfaceSheetShowing;

    private RecyclerView rc_gallery;

    /**
     * Dismisses the fragment once the user drags the sheet fully hidden. The state-loss variant
     * avoids a throw if the host has already saved its state.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public LndBottomFragment() {
    }

    /**
     * The arrays are stored as their JSON text because a Bundle cannot hold a JSONArray;
     * setupDialog parses them back. A null array would throw here on toString.
     */
    public static LndBottomFragment newInstance(JSONArray dates, JSONArray attendance,String status) {
        LndBottomFragment imageFragment = new LndBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.STATUS_DATA, status);
        bundle.putString("dates", dates.toString());
        bundle.putString("attendance", attendance.toString());
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    /**
     * The fragment is not yet added, so getTag() returns null and the transaction adds it with no
     * tag. Committing with state loss lets it show after the host saved state. The listener is
     * notified at once, before the transaction has run.
     */
    public void show(FragmentManager fragmentManager, InterfaceSheetShowing interfaceSheetShowing) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, getTag());
        transaction.commitAllowingStateLoss();
        this.interfaceSheetShowing = interfaceSheetShowing;
        interfaceSheetShowing.notifyShowing(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The layout is inflated with no parent, and setContentView then places it into the
        // dialog's sheet container.
        contentView = View.inflate(getContext(), R.layout.act_m_status_bottom_sheet, null);
        dialog.setContentView(contentView);
        // The cast assumes the content's parent is a direct child of a CoordinatorLayout, as the
        // bottom-sheet dialog provides; otherwise it throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // Peek height is in pixels, so 500 gives a different physical height on each screen
        // density.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(500);
        }

        loadingFrameLayoutHandler = (LoadingFrameLayoutHandler) contentView.findViewById(R.id.loading_handler);
        loadingFrameLayoutHandler.setReloadHandler(this);
        rc_gallery = contentView.findViewById(R.id.status_list);
        rc_gallery.setLayoutManager(new LinearLayoutManager(getContext()));

        TextView txt = contentView.findViewById(R.id.title);

        // getArguments() is non-null only when the fragment was built through newInstance; the
        // title is the status string passed there.
        txt.setText(getArguments().getString( Constants.STATUS_DATA));
        // If either stored string fails to parse, the error is only printed and the list is left
        // with no adapter.
        try {
            updateAdapter(new JSONArray(getArguments().getString("dates")), new JSONArray(getArguments().getString("attendance")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateAdapter(JSONArray jsonArray, JSONArray attendance) {
        Status_Attendance_Lnd_Adapter status_attendance_m_adapter = new Status_Attendance_Lnd_Adapter(getActivity(), jsonArray, attendance);
        rc_gallery.setAdapter(status_attendance_m_adapter);

    }


    @Override
    public void onDestroy() {
        // Pairs with notifyShowing(true) in show so the listener learns that the sheet has closed.
        if (interfaceSheetShowing != null) {
            interfaceSheetShowing.notifyShowing(false);
        }
        super.onDestroy();
    }


    @Override
    public void notifyRefreshingTokenFailed() {
        // A token-refresh failure and an explicit login request both lead to the same login path,
        // but only while the fragment is attached to a context.
        if (getContext() != null) {
            startLoginActAndFinish();
        }
    }

    @Override
    public void startLoginAct() {
        if (getContext() != null) {
            startLoginActAndFinish();
        }
    }

    @Override
    public void notifyNoInternet() {
        Constants.Toast(getContext(), getString(R.string.looks_like_nia));
    }

    /**
     * Starts AzureLogin with EXTRA_PARAM set to true and finishes the host activity. getActivity()
     * is non-null here because both callers first check that a context exists.
     */
    private void startLoginActAndFinish() {
        Intent startLoginAct = new Intent(getContext(), AzureLogin.class);
        startLoginAct.putExtra(Constants.EXTRA_PARAM, true);
        startActivity(startLoginAct);
        getActivity().finish();
    }


    @Override
    public void notifyRefreshingToken() {

    }

    @Override
    public void notifyRefreshingTokenSuccessful() {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int loadExtraFlags) {

    }
}
