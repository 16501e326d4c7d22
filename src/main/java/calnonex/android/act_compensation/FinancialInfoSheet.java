/*
 * Shows a map of labels to values as rows in a bottom sheet dialog. newInstance puts the map in
 * the fragment arguments, onCreate reads it back, and setupDialog inflates the layout, hooks up
 * the sheet behavior and fills the rows from that map. Callers use the two-argument show, which
 * adds the fragment and reports showing true to the listener; onDestroy reports false if a
 * listener was set.
 */
package calnonex.android.act_compensation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;

public class FinancialInfoSheet extends BottomSheetDialogFragment {
    private HashMap<String, String> data;
    private LinearLayout rc_gallery;
    View contentView;
    private InterfaceSheetShowing interfaceSheetShowing;

    /**
     * Keeping the map in the arguments bundle lets onCreate read it back, even after the fragment
     * is recreated.
     */
    public static FinancialInfoSheet newInstance(HashMap<String, String> data) {
        FinancialInfoSheet bottomSheet = new FinancialInfoSheet();
        Bundle arguments = new Bundle();
        arguments.putSerializable(Constants.STATUS_DATA, data);
        bottomSheet.setArguments(arguments);
        return bottomSheet;

    }

    /**
     * The transaction commits asynchronously, so notifyShowing(true) fires before the sheet is on
     * screen. commitAllowingStateLoss also lets this run after the host has saved its state. The
     * listener lives only in this field and is not saved, so a recreated sheet has none.
     */
    public void show(FragmentManager fragmentManager, InterfaceSheetShowing interfaceSheetShowing) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, this.getTag());
        fragmentTransaction.commitAllowingStateLoss();
        this.interfaceSheetShowing = interfaceSheetShowing;
        interfaceSheetShowing.notifyShowing(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure, such as missing arguments or a value of another type, leaves an empty map,
        // so the sheet opens with no rows instead of crashing.
        try {
            this.data = (HashMap<String, String>) getArguments().getSerializable(Constants.STATUS_DATA);
        } catch (Exception e) {
            this.data = new HashMap<>();
        }
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        contentView = View.inflate(getContext(), R.layout.financial_info_bottom_sheet, null);
        dialog.setContentView(contentView);
        // The inflated view's parent is the sheet container, whose CoordinatorLayout params carry
        // the BottomSheetBehavior. The peek height of 500 is in pixels.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior behaviour = (BottomSheetBehavior) behavior;
            behaviour.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            behaviour.setPeekHeight(500);
        }
        // rc_gallery must be set before updateAdapter runs, since that method writes into it.
        rc_gallery = contentView.findViewById(R.id.status_list);
        updateAdapter();

        contentView.findViewById(R.id.bottom_sheet_indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.bottom_sheet_indicator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Clears the list and rebuilds one inflated row per entry. Rows follow HashMap iteration
     * order, not the order in which the caller inserted keys.
     */
    private void updateAdapter() {
        rc_gallery.removeAllViews();
        for (String key : data.keySet()) {
            View parent = View.inflate(getContext(), R.layout.compensation_card_acc_det_adapters, null);
            TextView titleView = parent.findViewById(R.id.title);
            TextView valueView = parent.findViewById(R.id.value);
            titleView.setText(key);
            valueView.setText(data.get(key));
            rc_gallery.addView(parent);
        }

    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dragging the sheet fully hidden dismisses the fragment, not just the dialog, which
            // leads to onDestroy and the listener's false call.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void onDestroy() {
        if (interfaceSheetShowing != null) {
            interfaceSheetShowing.notifyShowing(false);
        }
        super.onDestroy();
    }
}
