package calnonex.android.request_provision.subLayouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doodle.android.chips.FlowLayout_AttachFile;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.request_provision.AI_Class_Asset_Request_Status;

/**
 * Chat-embedded view under the bot's asset message: Yes, and Cancel before it when the request is
 * confirmed. It reports the answer through AssetDetailDoneHandler.
 */
public class AssetInformation extends LinearLayout {

    private AI_Class_Asset_Request_Status formFilledStatus;
    private AssetDetailDoneHandler handler;
    private TextView tv;

    public AssetInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AssetInformation(Context context, AI_Class_Asset_Request_Status formFilledStatus,
                            AssetDetailDoneHandler handler, boolean addCancelBtnAlso, TextView tv) {
        super(context);
        this.formFilledStatus = formFilledStatus;
        this.handler = handler;
        this.tv = tv;
        confirmData(addCancelBtnAlso);
    }

    private void confirmData(boolean addCancelBtnAlso) {
        // Index 0 cancels and index 1 confirms, whichever buttons are shown.
        final ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.cancel));
        items.add(getResources().getString(R.string.yes));

        if (addCancelBtnAlso) {
            tv.setText(formFilledStatus.getAssetFilledRequestDetail(getContext()));
        }

        View layout = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile f = (FlowLayout_AttachFile) layout.findViewById(R.id.selectable_options);
        for (int i = addCancelBtnAlso ? 0 : 1; i < items.size(); i++) {
            Button b = (Button) View.inflate(getContext(), R.layout.ai_button, null);
            b.setText(items.get(i));
            b.setTag(i);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.doneSelected((Integer) v.getTag() == 1);
                }
            });
            f.addView(b);
        }
        removeAllViews();
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
