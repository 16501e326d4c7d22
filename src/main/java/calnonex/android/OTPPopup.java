/*
 * Dialog that collects an OTP for the Login activity that opens it. The caller hands over the OTP
 * token with setData before the user submits. Done checks that the field is not empty, shows
 * loading and passes the token and the entered code to login.Login. The tapSubmit flag blocks
 * repeat submits until setError, or an empty-field error, clears it. setError also ends the
 * loading state, and cancel plays the login button's error animation and closes the dialog.
 */
package calnonex.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.library.ForegroundTextView;

public class OTPPopup extends Dialog {
    LoadingFrameLayoutHandler mLayLoading ;
    EditText mOtp ;
    ForegroundTextView mDoneButton ;
    ForegroundTextView mCancelAction ;
    Login login ;
    TextView mError ;
    String otp_token ;
    /**
     * True while a submission is in progress. Taps on Done do nothing until it is false again.
     */
    boolean tapSubmit = false ;
    public OTPPopup(Activity a, int themeResId) {
        super(a,themeResId);
        // The activity passed in must be a Login, or this cast throws.
        login = (Login) a ;
    }


    public void setData(String otp_token){
        this.otp_token = otp_token ;
    }

    /**
     * Uses views bound in onCreate, so it only works after the dialog has been shown.
     */
    public void setError(String error)
    {
        mError.setVisibility(View.VISIBLE);
        mError.setText(error);
        tapSubmit = false ;
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS , "");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_otp);
        // Only the cancel action closes the dialog; a touch outside it does not.
        this.setCanceledOnTouchOutside(false);
        mLayLoading = findViewById(R.id.lay_loading) ;
        mOtp = findViewById(R.id.otp);
        mCancelAction = findViewById(R.id.cancel_action);
        mDoneButton = findViewById(R.id.done_button);
        mError = findViewById(R.id.error);
        //Handle Events
        mCancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the login button's animation so the login screen is usable again after
                // cancelling.
                login.mButton.errorAnimation();
                OTPPopup.this.dismiss();
            }
        });

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!tapSubmit){
                tapSubmit = true ;
                if(Constants.TextUtils_isEmpty(mOtp.getText().toString())) {
                    mError.setVisibility(View.VISIBLE);
                    mError.setText("Please enter OTP");
                    tapSubmit = false ;
                } else {
                    mLayLoading.setStatus(LoadingInterface.STATUS.LOADING , "");
                    // tapSubmit stays true until the caller reports a failure through setError.
                    login.Login(otp_token , mOtp.getText().toString() , true);
                }}
            }
        });
    }
}
