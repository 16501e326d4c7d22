package calnonex.android.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calnonex.android.R;

/**
 * The folder path above the knowledge base list, one entry per level of the host's backStack.
 * Tapping a level above the current one goes back to it.
 */
public class PathHorizontalScrollView extends HorizontalScrollView {
    LinearLayout path_lay;

    public PathHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public PathHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path_lay = new LinearLayout(getContext());
        path_lay.setOrientation(LinearLayout.HORIZONTAL);
        addView(path_lay);
    }

    /**
     * Rebuilds the path from the host's backStack and scrolls to its last level.
     */
    public void generateByBackStack() {
        final BaseResources act = (BaseResources) getContext();
        path_lay.removeAllViews();
        int size = act.backStack.size();
        for (int i = 0; i < size; i++) {
            final int index = i;
            final Class_BackStack level = act.backStack.get(i);
            TextView text = new TextView(getContext());
            text.setText(i < size - 1 ? level.getTitle() + "  >  " : level.getTitle());
            text.setPadding(8, 8, 8, 8);
            if (i < size - 1) {
                text.setTextColor(getResources().getColor(R.color.app_toolbar_start_color));
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The levels below the tapped one are dropped here; the reload then finds
                        // the tapped level on the stack and pushes nothing.
                        act.backStack.subList(index + 1, act.backStack.size()).clear();
                        act.clearAndReloadData(level.getId(), level.getTitle());
                        generateByBackStack();
                    }
                });
            } else {
                text.setTextColor(getResources().getColor(R.color.text_grey));
            }
            path_lay.addView(text);
        }
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }
}
