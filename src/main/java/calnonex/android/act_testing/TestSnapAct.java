/*
 * Activity that builds a SnappingScrollView in code, fills it through an adapter with four
 * centered TextViews and uses it as the whole content view.
 */
package calnonex.android.act_testing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import calnonex.android.fragments.Attendance_Components.PeriodView.SnappingScrollView;

public class TestSnapAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnappingScrollView snapScrollView = new SnappingScrollView(this);
        snapScrollView.setBackgroundColor(Color.LTGRAY);
        snapScrollView.setAdapter(new SnappingScrollView.HorizontalScrollViewAdapter() {
            @Override
            public View getViewAtPosition(int position) {
                TextView tv = new TextView(TestSnapAct.this);
                tv.setText("This is a very long textsdhkfasf asdfsadf sdf s d sdf  lds bk ds ss");
                tv.setGravity(Gravity.CENTER);
                // Colors alternate by parity: even positions are white with black text, odd ones
                // dark gray with white text.
                tv.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.DKGRAY);
                tv.setTextColor(position % 2 == 0 ? Color.BLACK : Color.WHITE);
                return tv;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // The view becomes the content only after its adapter is attached.
        setContentView(snapScrollView);
    }
}
