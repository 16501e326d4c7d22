/*
 * Dialog showing where a clock-in or clock-out happened: a title with its date, the address, and a
 * map image sized to fit its view. setData must be called before the dialog is first shown,
 * because onCreate reads the title and address it stores. The map image URL is built from the
 * latitude, the longitude, the view's measured size and a key from resources, and Picasso loads
 * that URL into the view.
 */
package calnonex.android.act_m_attendance.live_components;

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

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class CheckInDetailPopup extends Dialog {
    Context context;
    String title;
    String lat;
    String lng;
    String address;
    String key;
    ImageView map;
    public CheckInDetailPopup(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CheckInDetailPopup(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Reads the address, latitude and longitude, then the check-in or check-out date depending on
     * clockIn. A missing key throws, and the fields read before it stay set.
     */
    public void setData(JSONObject data, boolean clockIn) throws JSONException {
        address = data.getString("address");
        lat = data.getString("latitude");
        lng = data.getString("longitude");
        if(clockIn)
            title = getContext().getResources().getString(R.string.clock_in_text)+" ("+data.getString("checkin_date")+")";
        else
            title = getContext().getResources().getString(R.string.clock_out)+" ("+data.getString("checkout_date")+")";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.attendance_checkin_confirm);
        context = getContext();
        map = findViewById(R.id.map_view);
        ((TextView)findViewById(R.id.name)).setVisibility(View.GONE);
        findViewById(R.id.footer).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title)).setText(title);
        key = context.getString(R.string.key_static_map);
        ((TextView)findViewById(R.id.address)).setText(Constants.TextUtils_isEmpty(address)?context.getResources().getString(R.string.unknown_location):address);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The view's size is known only after layout, so the image is requested from a pre-draw
        // callback. Each pass loads the image again until both sizes are non-zero, and then the
        // listener removes itself; for example, a 600x300 view requests size=600x300. Returning
        // true lets the draw go ahead.
        map.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = map.getMeasuredHeight();
                int width =  map.getMeasuredWidth();
                Picasso.with(map.getContext())
                        .load("https://maps.googleapis.com/maps/api/staticmap?center="+lat+","+lng+"&zoom=15&size="+width+"x"+height+"&key="+key)
                        .into(map);
                // The logged URL leaves out the key.
                Log.i("Myapp", "Hey https://maps.googleapis.com/maps/api/staticmap?center="+lat+","+lng+"&zoom=15&size="+width+"x"+height);
                if(height != 0 && width != 0)
                    map.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
