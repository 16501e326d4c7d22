/*
 * Layout that treats its first child as a menu icon. After inflation it keeps that ImageView and
 * its original color filter. setEnabled greys the icon out or restores the saved filter.
 * setNewState swaps between the collapse and expand images. When the layout has no children, both
 * methods only affect the layout itself.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import calnonex.android.R;
import calnonex.library.ForegroundLinearLayout;

public class AdaptersMenuView extends ForegroundLinearLayout {

    ImageView menu;
    ColorFilter colorFilter;

    public AdaptersMenuView(Context context) {
        super(context);
    }

    public AdaptersMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptersMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEnabled(boolean isEnabled){
        if(menu != null){
            if(isEnabled){
                menu.setColorFilter(colorFilter);
            }else{
                // Disabled state applies a mostly opaque light-grey tint over the icon.
                menu.setColorFilter(Color.argb(200, 180, 180, 180));
            }
        }

        // The enabled flag is passed on even when there is no icon.
        super.setEnabled(isEnabled);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if(count > 0)//get reference to child view
        {
            // The first child must be an ImageView, otherwise this cast throws ClassCastException
            // during inflation.
            menu  = (ImageView) getChildAt(0);
            // The saved filter may be null, and restoring null simply removes the grey tint.
            colorFilter = menu.getColorFilter();
        }
    }

    public void setNewState(boolean isOpened){

        if(menu != null) {
            if (isOpened) {
                menu.setImageResource(R.drawable.ic_collapse_small_holo_light);
            } else {
                menu.setImageResource(R.drawable.ic_expand_small_holo_light);
            }
        }
    }


}
