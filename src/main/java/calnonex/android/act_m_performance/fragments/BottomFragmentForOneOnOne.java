/*
 * Shows one person's one-on-one summary in a bottom sheet and launches the profile, details or
 * scheduling screen from it. newInstance stores the OneOnOne in the arguments, and onCreate reads
 * it back before setupDialog builds the sheet from it. show adds the fragment and tells the
 * InterfaceSheetShowing that a sheet is up. onDestroy reports that it is gone, and the sheet also
 * dismisses itself once it is dragged fully hidden.
 */
package calnonex.android.act_m_performance.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.act_m_performance.activities.OneOnOneActivity;
import calnonex.android.act_m_performance.activities.ScheduleNextOneOnOneActivity;
import calnonex.android.act_m_performance.others.OneOnOne;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;

public class BottomFragmentForOneOnOne extends BottomSheetDialogFragment {
    private OneOnOne contact;
    View contentView;
    private InterfaceSheetShowing interfaceSheetShowing;

    /**
     * The contact goes in as a Serializable argument, so it is still there when the system
     * recreates the fragment.
     */
    public static BottomFragmentForOneOnOne newInstance(OneOnOne contact) {
        BottomFragmentForOneOnOne f = new BottomFragmentForOneOnOne();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.CONTACT, contact);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Committing with state loss allowed lets this run even after the host has saved its state.
     * The listener is stored so onDestroy can report the sheet is no longer showing.
     */
    public void show(FragmentManager fragmentManager, InterfaceSheetShowing interfaceSheetShowing) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, getTag());
        transaction.commitAllowingStateLoss();
        this.interfaceSheetShowing = interfaceSheetShowing;
        this.interfaceSheetShowing.notifyShowing(true);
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
        // This runs before setupDialog, which reads contact for every field and click handler.
        contact = (OneOnOne) getArguments().getSerializable(Constants.CONTACT);
    }

    /**
     * (As we are extending from BottomSheetDialogFragment), a.k.a our BottomSheet code here
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.bottom_sheet_one_on_one, null);
        dialog.setContentView(contentView);

        // The parent exists only after setContentView; it is the sheet container, and its layout
        // params carry the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            // The peek height is given in pixels, so the collapsed height varies with screen
            // density.
            bottomSheetBehavior.setPeekHeight(500);
        }
        ((TextView) contentView.findViewById(R.id.tv_name)).setText(contact.getName());
        // With no designation the row is hidden rather than left blank.
        if (!Constants.TextUtils_isEmpty(contact.getDesignation())) {
            ((TextView) contentView.findViewById(R.id.tv_designation)).setText(contact.getDesignation());
        } else {
            contentView.findViewById(R.id.tv_designation).setVisibility(View.GONE);
        }
        if (!Constants.TextUtils_isEmpty(contact.getProfileUrl())) {
            // If the load cannot start, the view keeps whatever image the layout sets.
            try {
                Picasso.with((contentView.findViewById(R.id.profile_image)).getContext())
                        .load(contact.getProfileUrl())
                        .placeholder(R.drawable.dashboardprofile)
                        .into((ImageView) contentView.findViewById(R.id.profile_image));
            } catch (Exception ex) {
            }
        }
        contentView.findViewById(R.id.view_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ActBaseCustomJsonRequestProfile.class);
                intent.putExtra(Constants.PROFILE_USER_ID, contact.get_id());
                v.getContext().startActivity(intent);
            }
        });
        contentView.findViewById(R.id.view_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the id under "emp_id" and the whole contact under
                // "OneOnOne"; the scheduling screen below receives only the contact.
                Intent intent = new Intent(v.getContext(), OneOnOneActivity.class);
                intent.putExtra("emp_id", contact.get_id());
                Bundle bn = new Bundle();
                bn.putSerializable("OneOnOne", contact);
                intent.putExtras(bn);
                v.getContext().startActivity(intent);
            }
        });
        contentView.findViewById(R.id.next_one_to_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ScheduleNextOneOnOneActivity.class);
                Bundle bn = new Bundle();
                bn.putSerializable("OneOnOne", contact);
                intent.putExtras(bn);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * This is created with the fragment, so it already exists when setupDialog registers it.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Hiding the sheet only changes its state, so dismissing here also removes the
            // fragment, which runs onDestroy.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onDestroy() {
        // The check covers a fragment that was shown without going through show(FragmentManager,
        // InterfaceSheetShowing).
        if (interfaceSheetShowing != null)
            interfaceSheetShowing.notifyShowing(false);
        super.onDestroy();
    }
}
