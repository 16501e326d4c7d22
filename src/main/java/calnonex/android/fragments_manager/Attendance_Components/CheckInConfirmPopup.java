/*
 * Dialog that shows a chosen CheckInPlace's title, address and a static map image, and passes the
 * place back through CheckInInterface when the user confirms. setHandler must be called before the
 * dialog is shown, because onCreate reads checkInPlace for the text fields and the map URL. The
 * done button and the loading layout's retry both go through postStatus, which only forwards the
 * place to the handler. Close and cancel just dismiss the dialog. The map image comes from the
 * Google Static Maps API and is sized to the map view's measured size once layout has happened.
 */
package calnonex.android.fragments_manager.Attendance_Components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.CheckInPlace;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class CheckInConfirmPopup extends Dialog implements LoadingInterface.RetryLoadData {
    AbstractActBaseCustomJsonRequest abstractActBaseCustomJsonRequest;
    LoadingFrameLayoutHandler lay_loading;
    ImageView map;
    Context context;
    String key;
    CheckInInterface check_interface;
    CheckInPlace checkInPlace;

    public CheckInConfirmPopup(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CheckInConfirmPopup(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attendance_checkin_confirm);
        context = getContext();
        lay_loading =  findViewById(R.id.lay_loading);
        // Registering this dialog makes a retry from the loading layout arrive at retryLoadData.
        lay_loading.setReloadHandler(this);
        // The Static Maps key comes from a string resource and is appended to the image URL.
        key = context.getString(R.string.key_static_map);
        map =  findViewById(R.id.map_view);
        ((TextView)findViewById(R.id.name)).setText(checkInPlace.getTitle());
        ((TextView)findViewById(R.id.address)).setText(checkInPlace.getAddress());
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postStatus();
            }
        });
        // A pre-draw listener is used because the view's measured width and height are zero until
        // layout has run, and the URL needs real pixel sizes.
        map.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Wait until layout to call Picasso
            @Override
            public boolean onPreDraw() {
                // Measured size of the map view
                final int height = map.getMeasuredHeight();
                final int width = map.getMeasuredWidth();
                // For a 600 by 300 view at latitude 12.9 and longitude 77.6, this requests
                // center=12.9,77.6&zoom=15&size=600x300.
                Picasso.with(map.getContext())
                        .load("https://maps.googleapis.com/maps/api/staticmap?center=" + checkInPlace.getLat() + ","
                                + checkInPlace.getLng() + "&zoom=15&size=" + width + "x" + height + "&key=" + key)
                        .into(map);
                Log.i("Myapp", "Hey https://maps.googleapis.com/maps/api/staticmap?center=" + checkInPlace.getLat() + ","
                        + checkInPlace.getLng() + "&zoom=15&size=" + width + "x" + height);
                // Stop listening once the view has been measured
                if (height != 0 && width != 0)
                    map.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets the frame draw. While either dimension is still zero the
                // listener stays attached, so each pre-draw pass loads the image again until a
                // real size arrives.
                return true;
            }
        });
    }

    /**
     * Stores the place and the callback that onCreate and postStatus read.
     */
    public void setHandler(CheckInInterface check_interface, CheckInPlace checkInPlace, AbstractActBaseCustomJsonRequest abstractActBaseCustomJsonRequest) {
        this.checkInPlace = checkInPlace;
        this.check_interface = check_interface;
        this.abstractActBaseCustomJsonRequest = abstractActBaseCustomJsonRequest;
    }

    /**
     * The dialog does not dismiss itself here, so closing it after check-in is left to the
     * handler.
     */
    private void postStatus() {
        check_interface.checkedIn(checkInPlace);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus existingStatus, int request_id) {
        postStatus();
    }
}
