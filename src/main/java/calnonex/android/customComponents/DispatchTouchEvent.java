/*
 * A LinearLayout that passes every touch event reaching it to an optional listener, before normal
 * dispatch to its children.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DispatchTouchEvent extends LinearLayout {

    private onDispatchEvent dispatchEvent;

    public DispatchTouchEvent(Context context) {
        super(context);
    }

    public DispatchTouchEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setDispatchEvent(onDispatchEvent d){
        dispatchEvent = d;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes. It cannot consume the event, and the return value still
        // comes from normal dispatch.
        if(dispatchEvent !=null){
            dispatchEvent.dispatchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface onDispatchEvent{
        void dispatchEvent(MotionEvent ev);
    }
}
