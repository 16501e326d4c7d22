/*
 * Shows a bottom sheet listing three fixed recruitment stages and reports the tapped stage to a
 * click listener the caller supplies. Callers set the listener with setListener, then call
 * show(manager, callback). show adds the sheet and tells the callback it is showing, and onDestroy
 * later tells it the sheet is gone. setupDialog builds the content, hooks the sheet behavior so
 * dragging the sheet hidden dismisses the dialog, and fills the list through updateAdapter.
 * Tapping a row, or a call to onDataUpdate, closes the sheet.
 */
package calnonex.android.act_recruitment.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import calnonex.android.R;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.performance.NotifyToFragment;

public class BottomFragmentJobs extends BottomSheetDialogFragment implements NotifyToFragment {

    private ListView stages_list;


    /**
     * Row order sets the index handed to the listener: tapping "Application" gives tag 0,
     * "Shortlist" gives 1 and "Interviews" gives 2.
     */
    public static final String[] stages = {
            "Application",
            "Shortlist",
            "Interviews"
    };

    private InterfaceSheetShowing interfaceSheetShowing;
    /**
     * Once the sheet reaches STATE_HIDDEN, for example after a swipe down, the dialog is dismissed
     * rather than left open but invisible, and allowing state loss lets this happen even after the
     * host has saved its state.
     */
    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    View contentView;
    View.OnClickListener listener;

    public BottomFragmentJobs() {
    }

    public BottomFragmentJobs newInstance() {
        return new BottomFragmentJobs();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * commitAllowingStateLoss only schedules the add, so notifyShowing(true) runs before the sheet
     * is actually on screen. The stored callback is the one onDestroy later notifies with false.
     */
    public void show(FragmentManager manager, InterfaceSheetShowing interfaceSheetShowing) {
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, this.getTag());
        transaction.commitAllowingStateLoss();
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
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.act_jobs_bottom_sheet, null);
        dialog.setContentView(contentView);
        // The cast assumes the inflated view's parent is laid out by a CoordinatorLayout, as in
        // the Material bottom sheet dialog. That parent's behavior is where the hide callback and
        // the peek height are set.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            BottomSheetBehavior bt=((BottomSheetBehavior) behavior);

            // Peek height is in pixels, so the collapsed sheet is 500 px tall whatever the screen
            // density.
            bt.setPeekHeight(500);

        }


        // Minimum height is also in raw pixels, 60 px.
        contentView.findViewById(R.id.loading_handler).setMinimumHeight(60);
        stages_list=(ListView)contentView.findViewById(R.id.stages_list);

        // Must run after stages_list is looked up, since updateAdapter uses it directly.
        updateAdapter();

    }

    private void updateAdapter(){

        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, stages);
        stages_list.setAdapter(arrayAdapter);
        stages_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // the clicked stage index is passed to the listener through the view's tag
                   view.setTag(position);
                   // The listener runs before dismiss, while the sheet is still attached, and it
                   // must have been set before any row can be tapped.
                   listener.onClick(view);
                   dismiss();
            }
        });


    }


    @Override
    public void onDestroy() {
        // Null when the sheet was shown by some other route than show(manager, callback), in which
        // case nothing is notified.
        if (interfaceSheetShowing != null) {
            interfaceSheetShowing.notifyShowing(false);
        }
        super.onDestroy();
    }

    @Override
    public void onDataUpdate() {

        // Any data-update notification simply closes the sheet.
        dismiss();


    }
}
