package calnonex.taphere;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.StringRequest;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import calnonex.android.CalnonexApplication;

public class Utils {

    /**
     * Downloads the SVG at url through the app's request queue and shows it in imageView. A failed
     * download or a file that does not parse leaves the image view as it was.
     */
    public static void fetchSvg(Context context, String url, final ImageView imageView) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    SVG svg = SVG.getFromString(response);
                    // Pictures are not drawn by the hardware renderer.
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    imageView.setImageDrawable(new PictureDrawable(svg.renderToPicture()));
                } catch (SVGParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        CalnonexApplication.getInstance().addToRequestQueue(request, "svg");
    }
}
