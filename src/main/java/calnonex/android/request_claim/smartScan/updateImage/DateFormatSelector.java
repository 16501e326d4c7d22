package calnonex.android.request_claim.smartScan.updateImage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import calnonex.android.R;

/**
 * Asks whether the bills write dates day first or month first and hands the choice to the
 * listener, with the menuBar flag it was opened with.
 */
public class DateFormatSelector extends DialogFragment {

    public interface DateFormatSelectorListener {
        void onDateModeSelected(String dateMode, boolean menuBar);
    }

    private DateFormatSelectorListener listener;
    private boolean menuBar;

    public void setDateModeSelectListener(DateFormatSelectorListener listener, boolean menuBar) {
        this.listener = listener;
        this.menuBar = menuBar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] modes = {GOTOConstants.DateFormatMode.DDMMYYYY, GOTOConstants.DateFormatMode.MMDDYYYY};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_date_format)
                .setItems(modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateModeSelected(modes[which], menuBar);
                    }
                })
                .create();
    }
}
