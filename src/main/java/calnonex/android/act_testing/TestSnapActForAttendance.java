/*
 * Activity that inflates the card_attendance layout and finds its SnappingScrollView by the id
 * horiz_scroll. It fills the view through an adapter with twenty identical centered TextViews,
 * black text on white, over a light gray scroll background.
 */
package calnonex.android.act_testing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import calnonex.android.R;
import calnonex.android.fragments.Attendance_Components.PeriodView.SnappingScrollView;

public class TestSnapActForAttendance extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_attendance);
        // The layout must hold a SnappingScrollView with this id: a view of another type makes the
        // cast throw, and a missing id gives null.
        SnappingScrollView snapScrollView = (SnappingScrollView) findViewById(R.id.horiz_scroll);
        snapScrollView.setBackgroundColor(Color.LTGRAY);
        snapScrollView.setAdapter(new SnappingScrollView.HorizontalScrollViewAdapter() {
            @Override
            public View getViewAtPosition(int position) {
                TextView tv = new TextView(TestSnapActForAttendance.this);
                // Each item asks to fill its parent in both directions through LinearLayout
                // params.
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                tv.setText("This");
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                return tv;
            }

            @Override
            public int getCount() {
                // Twenty positions, all built the same way, since getViewAtPosition ignores
                // position.
                return 20;
            }
        });

    }
}
