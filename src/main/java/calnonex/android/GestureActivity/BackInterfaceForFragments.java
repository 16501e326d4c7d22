/*
 * Callbacks a fragment uses to tell its host about back presses, scrolling, a first-run animation
 * and drag-drop.
 */
package calnonex.android.GestureActivity;

public class BackInterfaceForFragments {

    public interface BackPressListenerForFragment {
        void backPressed();

        void can_Scroll(boolean toScroll);

        void showFirstTimeAnim();

        void handleDragDrop(int position);
    }
}
