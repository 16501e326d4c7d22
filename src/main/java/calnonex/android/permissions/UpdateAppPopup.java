/*
 * Dialog prompting an app update. It shows the stored company logo if there is one and hands its
 * two exits to an OkSelected callback: the done button calls openAppStore and the back key calls
 * finishApp.
 */
package calnonex.android.permissions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class UpdateAppPopup extends Dialog {

    private OkSelected okSelected;
    ImageView company_logo_big;

    public UpdateAppPopup(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_update_app);
        company_logo_big=findViewById(R.id.company_name);
        String company_logo_url= CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        // With no stored logo URL, the image view keeps whatever the layout gives it.
        if(!Constants.TextUtils_isEmpty(company_logo_url)) {
            Picasso.with(getContext()).load(company_logo_url).into(company_logo_big);
        }
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okSelected != null) {
                    okSelected.openAppStore();
                }
            }
        });
    }

    /**
     * super is not called, so back never cancels the dialog. If no callback is set, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if(okSelected!=null) {
            okSelected.finishApp();
        }

    }

    public void setSelectOK(OkSelected okSelected) {
        this.okSelected = okSelected;
    }
    public interface OkSelected {
        void openAppStore();

        void finishApp();
    }
}
