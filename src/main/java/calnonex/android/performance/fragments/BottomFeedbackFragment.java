/*
 * Shows a bottom sheet that lists feedback requests read from a JSON array string in its
 * arguments. newInstance stores the title, data and type, and onCreate parses the data and adds
 * the count to the title. setupDialog inflates the sheet, hooks the hide callback and picks the
 * adapter by type. show adds the fragment with a commit that tolerates state loss and tells the
 * listener the sheet is showing; onDestroy tells it the sheet is gone.
 */
package calnonex.android.performance.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.performance.NotifyToFragment;
import calnonex.android.performance.adapters.Request_Pending_Adapter;
import calnonex.android.performance.adapters.Request_Pending_Adapter_Me;

/**
 * Bottom sheet of feedback requests, passed in as a JSON array string. Type 0 lists the requests
 * the user raised (Request_Pending_Adapter_Me), type 1 the requests waiting for the user's
 * feedback (Request_Pending_Adapter); opening one of those to give feedback closes the sheet.
 */
public class BottomFeedbackFragment extends BottomSheetDialogFragment implements NotifyToFragment {
    /**
     * Set only by show. It stays null when the fragment is shown any other way, which is why
     * onDestroy checks it first.
     */
    private InterfaceSheetShowing interfaceSheetShowing;
    /**
     * Filled in onCreate. If the string does not parse, it holds an empty array instead.
     */
    private JSONArray data;
    private String title;
    /**
     * A value of 1 picks the adapter that can call back onDataUpdate. Any other value picks
     * Request_Pending_Adapter_Me, which gets no callback.
     */
    private int type;

    /**
     * The data string should be JSON array text. Text that does not parse leaves the sheet empty
     * rather than failing.
     */
    public static BottomFeedbackFragment newInstance(String title, String data, int type) {
        BottomFeedbackFragment fragment = new BottomFeedbackFragment();
        Bundle args = new Bundle();
        args.putString(Constants.STATUS_TITLE, title);
        args.putString(Constants.STATUS_DATA, data);
        args.putInt(Constants.EXTRA_PARAM, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is told "showing" at once and "not showing" in onDestroy.
     */
    public void show(FragmentManager fragmentManager, InterfaceSheetShowing interfaceSheetShowing) {
        // commitAllowingStateLoss lets the sheet be added even after the host has saved its state.
        // The cost is that the add is not kept if the host is restored.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, getTag());
        ft.commitAllowingStateLoss();
        // The listener is stored before it is notified, so onDestroy can later send the matching
        // false.
        this.interfaceSheetShowing = interfaceSheetShowing;
        interfaceSheetShowing.notifyShowing(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; without them getArguments returns null and these
        // reads throw.
        type = getArguments().getInt(Constants.EXTRA_PARAM);
        try {
            data = new JSONArray(getArguments().getString(Constants.STATUS_DATA));
        } catch (JSONException e) {
            // A string that is not a JSON array throws JSONException and ends up here, so the
            // sheet shows its empty state.
            data = new JSONArray();
        }
        // Example: the title "Pending" with three parsed entries becomes "Pending (3)".
        title = getArguments().getString(Constants.STATUS_TITLE) + " (" + data.length() + ")";
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent. setContentView then places it inside the dialog's sheet
        // container, and the next lines rely on that parent.
        View contentView = View.inflate(getContext(), R.layout.bottom_feedback_sheet, null);
        dialog.setContentView(contentView);
        // The parent is the sheet container, and its CoordinatorLayout params carry the behavior
        // that controls dragging.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        // If the parent uses some other behavior, the hide callback and the peek height are
        // skipped. setPeekHeight takes pixels.
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(500);
        }
        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        // The empty message shows only when the array has no entries, whether the server sent none
        // or parsing failed.
        contentView.findViewById(R.id.no_data).setVisibility(data.length() == 0 ? View.VISIBLE : View.GONE);
        RecyclerView list = contentView.findViewById(R.id.listview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing this as the NotifyToFragment lets the adapter call onDataUpdate, which closes
        // the sheet.
        if (type == 1) {
            list.setAdapter(new Request_Pending_Adapter(getContext(), data, this));
        } else {
            list.setAdapter(new Request_Pending_Adapter_Me(getContext(), data));
        }
    }

    /**
     * Dragging the sheet fully down hides it but does not dismiss the dialog, so the hidden state
     * dismisses it here. Allowing state loss lets the dismiss go through even after the host has
     * saved its state.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        // Slide progress is not used.
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Called by Request_Pending_Adapter through NotifyToFragment. Dismissing removes the fragment,
     * so onDestroy then sends the listener its false.
     */
    @Override
    public void onDataUpdate() {
        dismiss();
    }

    /**
     * Both ways of closing (hidden by drag or onDataUpdate) reach this method, and the listener
     * hears false only if show was used.
     */
    @Override
    public void onDestroy() {
        if (interfaceSheetShowing != null)
            interfaceSheetShowing.notifyShowing(false);
        super.onDestroy();
    }
}
