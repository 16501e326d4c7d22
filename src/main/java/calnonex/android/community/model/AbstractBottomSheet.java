/*
 * Base for list fragments whose rows open a bottom sheet. A subclass supplies the title and data
 * for a row through getInformation, and showBottomSheet builds the sheet from it and shows it on
 * the child fragment manager. The sheetShowing flag keeps a second sheet from opening while one is
 * already up.
 */
package calnonex.android.community.model;

import calnonex.android.customComponents.bottom_fragment.BottomFragment;
import calnonex.android.customComponents.bottom_fragment.Class_Status;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;

public abstract class AbstractBottomSheet<T> extends AbstractRecyclerFragment implements InterfaceSheetShowing {

    public abstract Class_Status getInformation(int position);
    boolean sheetShowing = false;

//    Methods used for bottom fragment
    public void showBottomSheet(int position){
        // The flag changes only through notifyShowing, so a sheet opens only while no open sheet
        // has been reported; repeated taps are ignored until the showing state is set back to
        // false.
        if (!sheetShowing) {
            Class_Status status = getInformation(position);
            BottomFragment bottomSheetDialogFragment = new BottomFragment();
            bottomSheetDialogFragment = BottomFragment.newInstance(status.getTitle(), status.getData());
            bottomSheetDialogFragment.show(getChildFragmentManager(), this);
        }

    }

    @Override
    public void notifyShowing(boolean showing) {
        sheetShowing = showing;
    }

}
