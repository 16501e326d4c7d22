/*
 * Builds an alert dialog listing two mode names, and a tap hands the tapped SpannableString to a
 * listener. That listener is the one given through the setter or, failing that, the host activity
 * when it implements the interface. With neither, the tap only dismisses the dialog.
 */
package calnonex.android.profile.updateImage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;

/**
 * Asks whether the new profile picture comes from the camera or the gallery and hands the chosen
 * mode name to the listener.
 */
public class PicModeSelectDialogFragment extends DialogFragment {

    public interface IPicModeSelectListener {
        void onPicModeSelected(SpannableString spannableString);
    }

    /**
     * Held only in a field, so it is lost when the fragment is recreated, for example on rotation;
     * the host-activity fallback in the click handler covers that case.
     */
    private IPicModeSelectListener iPicModeSelectListener;

    public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelectListener) {
        this.iPicModeSelectListener = iPicModeSelectListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SpannableString[] modes = {new SpannableString(GOTOConstants.PicModes.CAMERA),
                new SpannableString(GOTOConstants.PicModes.GALLERY)};
        return new AlertDialog.Builder(getActivity())
                .setItems(modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IPicModeSelectListener listener = iPicModeSelectListener;
                        if (listener == null && getActivity() instanceof IPicModeSelectListener) {
                            listener = (IPicModeSelectListener) getActivity();
                        }
                        if (listener != null) {
                            // which is the tapped row index, so 0 yields the camera name and 1 the
                            // gallery name, following the array order.
                            listener.onPicModeSelected(modes[which]);
                        }
                    }
                })
                .create();
    }
}
