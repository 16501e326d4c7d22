package calnonex.android.customComponents;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A drop-down that cannot be typed into. A tap opens the adapter's options; picking one shows its
 * text and calls the item click listener, which stores the choice with setSelectedPos.
 */
public class MySpinner extends AppCompatAutoCompleteTextView {

    /**
     * -1 until an option is chosen, which the question layouts read as "not answered".
     */
    private int selectedPos = -1;

    public MySpinner(Context context) {
        super(context);
        setKeyListener(null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public int getSelectedPos() {
        return selectedPos;
    }
}
