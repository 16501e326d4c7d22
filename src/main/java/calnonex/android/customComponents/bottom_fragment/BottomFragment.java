/*
 * Shows a list of people in a bottom sheet. newInstance packs a title and a JSON array string into
 * the arguments. onCreate parses them and appends the item count to the title, then setupDialog
 * inflates the sheet, fills the header and hands the array to Status_Adapter. The show overload
 * that takes an InterfaceSheetShowing adds the fragment and reports true at once, and onDestroy
 * reports false, so the listener follows the sheet's lifetime. Dragging the sheet to its hidden
 * state dismisses the fragment.
 */
package calnonex.android.customComponents.bottom_fragment;

import android.app.Dialog;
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

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class BottomFragment extends BottomSheetDialogFragment {
    View contentView;
    private RecyclerView rc_gallery;
    private String title;
    private InterfaceSheetShowing interfaceSheetShowing;
    private JSONArray data;

    /**
     * The array travels as a string in the arguments, which the framework restores when the
     * fragment is re-created, and onCreate parses it back.
     */
    public static BottomFragment newInstance(String title, String data) {
        BottomFragment fragment = new BottomFragment();
        Bundle args = new Bundle();
        args.putString(Constants.STATUS_TITLE, title);
        args.putString(Constants.STATUS_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }


    public BottomFragment() {

    }

    /**
     * Commits without a state check, so it still works after the host has saved its state. The
     * listener is kept for onDestroy; a sheet shown through the inherited show methods has none,
     * which is why onDestroy checks for null.
     */
    public void show(FragmentManager fragmentManager, InterfaceSheetShowing _interfaceSheetShowing) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, getTag());
        ft.commitAllowingStateLoss();
        this.interfaceSheetShowing = _interfaceSheetShowing;
        _interfaceSheetShowing.notifyShowing(true);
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
        // Needs the arguments set by newInstance. For a title "Team" and a three-element array the
        // header reads "Team (3)". A string that is not a JSON array leaves an empty list and an
        // empty title.
        try {
            this.data = new JSONArray(getArguments().getString(Constants.STATUS_DATA));
            this.title = getArguments().getString(Constants.STATUS_TITLE) + " (" + data.length() + ")";
        } catch (JSONException e) {
            this.data = new JSONArray();
            this.title = "";
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.act_m_status_bottom_sheet, null);

        dialog.setContentView(contentView);
        // The inflated view's parent is the sheet container the dialog created, and its layout
        // params carry the BottomSheetBehavior. The instanceof check skips the callback and peek
        // setup when no such behavior is attached.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            // Peek height is in pixels, so the collapsed sheet shows 500 px whatever the screen
            // density.
            bottomSheetBehavior.setPeekHeight(500);
        }

        rc_gallery = (RecyclerView) contentView.findViewById(R.id.status_list);
        rc_gallery.setLayoutManager(new LinearLayoutManager(getContext()));

        TextView txtView = (TextView) contentView.findViewById(R.id.title);
        txtView.setText(title);

        updateAdapter();
    }


    private void updateAdapter() {
        Status_Adapter mAdapter = new Status_Adapter(getActivity(), data);
        rc_gallery.setAdapter(mAdapter);
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int i) {
            if (i == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    };

    @Override
    public void onDestroy() {
        if (interfaceSheetShowing != null)
            interfaceSheetShowing.notifyShowing(false);
        super.onDestroy();
    }
}
