package calnonex.android.settings;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import calnonex.android.R;

/**
 * Popup that explains why the app asks for location before the system prompt. The answer goes to
 * the PopupHandler: true for yes, false for cancel. Either button closes the popup.
 */
public class RequestPermissions extends Dialog {

    public interface PopupHandler {
        void buttonClicked(boolean isYes);
    }

    private PopupHandler handler;

    public RequestPermissions(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setHandler(PopupHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_request_permissions);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                handler.buttonClicked(true);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                handler.buttonClicked(false);
            }
        });
    }
}
