/*
 * Extends the drawer toggle to notify a listener each time the drawer settles into the idle state
 * after opening, closing or a drag. The super call keeps the toggle's own state handling.
 */
package calnonex.android.GestureActivity;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggleListener extends ActionBarDrawerToggle {

    DrawerListener drawerListener;

    public DrawerToggleListener(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes, DrawerListener listener) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        drawerListener = listener;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // Dragging and settling states are passed to the toggle only, and the listener must be
        // non-null before the first idle state.
        if (newState == DrawerLayout.STATE_IDLE) {
            drawerListener.GotNewState();
        }
    }

    public interface DrawerListener {
        void GotNewState();
    }

}
