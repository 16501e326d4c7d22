/*
 * Handles taps on URL spans in text views. Provision links send an in-app broadcast and close the
 * current activity, while other links open through the system viewer. One lazily created instance
 * is shared, and touches that miss a link fall back to the standard link behavior.
 */
package calnonex.android.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import calnonex.android.customComponents.Constants;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static CustomLinkMovementMethod instance;

    public static CustomLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Touch coordinates are shifted into layout space by removing padding and adding the
        // scroll offset, so the character offset under the finger is correct on padded or scrolled
        // text.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Down and up on a link are both consumed by returning true, but only the up event acts,
        // using the first span at that offset.
        if (action == MotionEvent.ACTION_UP) {
            String url = links[0].getURL();
            System.out.println("Clicked URL: " + url);

            Context context = widget.getContext();
            // The widget's context must be an Activity for the cast that finishes it.
            if (url.contains("frontend/provisions")) {
                Intent intent = new Intent();
                intent.setAction(Constants.OPEN_PROVISION);
                context.sendBroadcast(intent);
                ((Activity) context).finish();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }
        return true;
    }
}
