package calnonex.android.customComponents.peoples_frame_scroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import calnonex.android.customComponents.Constants;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;

/**
 * An avatar image that tints itself while pressed. When the press is released, it opens the
 * profile screen for the user id stored in its tag. isMyTeamProfile adds an extra that lets that
 * screen show the attendance option.
 */
public class TintImageView extends CircleImageView {
    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#500C67A0");

    private boolean isMyTeam =false;

    public TintImageView(Context context) {
        super(context);
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the later move and up
        // events of the gesture reach this view.
        setClickable(true);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }


    public void isMyTeamProfile(boolean isMyTeam){
        this.isMyTeam=isMyTeam;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // apply a color filter
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:

                // This cast is outside the try block, so a tag that is neither a String nor null
                // throws from onTouchEvent.
                final String userId= (String) getTag();


                // Does nothing for an empty user id. Any exception from starting the screen is
                // swallowed, so the tint is still cleared below.
                try{if(!Constants.TextUtils_isEmpty(userId)
                        && event.getX() >= 0 && event.getX() < getWidth()
                        && event.getY() >= 0 && event.getY() < getHeight()) {
                    Intent intent =new Intent(getContext(), ActBaseCustomJsonRequestProfile.class);
                    intent.putExtra(Constants.PROFILE_USER_ID,userId);
                    if (isMyTeam){
                        intent.putExtra(Constants.SHOW_ALLOW_VIEW_ATTENDANCE,true);
                    }
                getContext().startActivity(intent);
                }
                }catch (Exception e){}

                // clear any color filter
                clearColorFilter();
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                //  dont clear anything
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            default:
                // clear any color filter
                clearColorFilter();
                postInvalidate();
                break;
        }
        // The profile opens only on an ACTION_UP inside the view bounds. The super call
        // keeps the normal click handling.
        return super.onTouchEvent(event);
    }
}
