/*
 * Shows a bottom sheet for one directory contact. newInstance stores the Contact in the arguments
 * and onCreate reads it back, so the contact survives the fragment being recreated. show adds the
 * sheet and tells the listener it is showing; onDestroy tells it the sheet is gone. setupDialog
 * inflates the layout, hooks the sheet behaviour so that hiding it dismisses the dialog, fills the
 * name, designation and photo, and wires the profile, call, message and mail buttons, the last
 * three through setAction.
 */
package calnonex.android.org_directory.bottomSheet;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.org_directory.Contact;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;

/**
 * Bottom sheet for one directory contact: the profile, and a call, message or mail to the
 * contact's work phone and email. An action whose value is empty is hidden.
 */
public class BottomFragment extends BottomSheetDialogFragment {
    /**
     * Set in onCreate, which runs before setupDialog reads it.
     */
    private Contact contact;
    /**
     * Kept so setAction can find the buttons after setupDialog has inflated the layout.
     */
    View contentView;
    /**
     * Set only by show(FragmentManager, InterfaceSheetShowing); null if the sheet is shown any
     * other way, which is why onDestroy checks it.
     */
    private InterfaceSheetShowing interfaceSheetShowing;

    public static BottomFragment newInstance(Contact contact) {
        BottomFragment f = new BottomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.CONTACT, contact);
        f.setArguments(bundle);
        return f;
    }

    public void show(FragmentManager fragmentManager, InterfaceSheetShowing interfaceSheetShowing) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, getTag());
        // commitAllowingStateLoss lets the sheet open even after the host has saved its state,
        // where commit would throw.
        transaction.commitAllowingStateLoss();
        this.interfaceSheetShowing = interfaceSheetShowing;
        this.interfaceSheetShowing.notifyShowing(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (Contact) getArguments().getSerializable(Constants.CONTACT);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.act_bottom_sheet_org_dir_call_message, null);
        dialog.setContentView(contentView);

        // The inflated view's parent is the sheet's container inside the dialog's
        // CoordinatorLayout, so its layout params carry the bottom sheet behaviour.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // The callback is attached only if the behaviour really is a BottomSheetBehavior.
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        ((TextView) contentView.findViewById(R.id.tv_name)).setText(contact.getName());
        // An empty designation hides its row instead of leaving a blank line.
        if (!Constants.TextUtils_isEmpty(contact.getDesignation())) {
            ((TextView) contentView.findViewById(R.id.tv_designation)).setText(contact.getDesignation());
        } else {
            contentView.findViewById(R.id.tv_designation).setVisibility(View.GONE);
        }
        // Without a URL the layout's own image stays.
        if (!Constants.TextUtils_isEmpty(contact.getProfileUrl())) {
            Picasso.with(getContext()).load(contact.getProfileUrl()).placeholder(R.drawable.dashboardprofile)
                    .into((ImageView) contentView.findViewById(R.id.profile_image));
        }
        contentView.findViewById(R.id.view_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ActBaseCustomJsonRequestProfile.class);
                // The profile screen is opened with the contact's id.
                intent.putExtra(Constants.PROFILE_USER_ID, contact.get_id());
                v.getContext().startActivity(intent);
            }
        });
        // A phone of "555" gives the Uri "tel:555"; ACTION_DIAL opens the dialer with it filled
        // in, without placing the call.
        setAction(R.id.call, contact.getPhone(), Intent.ACTION_DIAL, "tel:");
        // Same phone with "smsto:", so the messaging app opens addressed to it.
        setAction(R.id.message, contact.getPhone(), Intent.ACTION_SENDTO, "smsto:");
        setAction(R.id.mail, contact.getEmail(), Intent.ACTION_SENDTO, "mailto:");
    }

    private void setAction(int viewId, final String value, final String action, final String scheme) {
        View view = contentView.findViewById(viewId);
        // Returning here leaves the hidden button with no click listener.
        if (Constants.TextUtils_isEmpty(value)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is appended to the scheme as it is and parsed into the Uri.
                v.getContext().startActivity(new Intent(action, Uri.parse(scheme + value)));
            }
        });
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Swiping the sheet fully down hides it; dismissing then removes the fragment, which
            // leads to onDestroy.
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
        // Reports false so the listener sees the sheet as closed, whichever way it was dismissed.
        if (interfaceSheetShowing != null)
            interfaceSheetShowing.notifyShowing(false);
        super.onDestroy();
    }
}
