/*
 * Activity that shows a LineView from the graph_activity layout. The view gets the seven weekday
 * labels along its bottom, Sunday first, with dotted lines turned on and a popup setting of 3. A
 * button runs randomSet for seven points on each tap, and onCreate also runs it once at start.
 */
package calnonex.android.act_testing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.graph.LineView;

public class Linetest extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph_activity);
        final LineView lineView = (LineView) findViewById(R.id.line_view);

        Button genRandomButton = (Button) findViewById(R.id.line_button);

        genRandomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomSet(lineView, 7);
            }

        });


        // Seven labels, matching the dataSize of 7 passed to randomSet.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.sun_));
        list.add(getString(R.string.mon_));
        list.add(getString(R.string.tue_));
        list.add(getString(R.string.wed_));
        list.add(getString(R.string.thu_));
        list.add(getString(R.string.fri_));
        list.add(getString(R.string.sat_));
        lineView.setBottomTextList(list);
        lineView.setDrawDotLine(true);
        lineView.setShowPopup(3);
        randomSet(lineView, 7);
    }

    private void randomSet(LineView lineView, int dataSize) {
        // dataLists holds a single series, dataList, with dataSize values.
        ArrayList<ArrayList<Integer>> dataLists = new ArrayList<>();
        ArrayList<Integer> dataList = new ArrayList<>();
        // numberRange is a whole number from 1 to 10, and each point falls from 0 to numberRange -
        // 1. For example, a range of 4 gives values 0 to 3, and a range of 1 gives all zeros.
        int numberRange = (int) (Math.random() * 10 + 1);
        for (int i = 0; i < dataSize; i++) {
            dataList.add((int) (Math.random() * numberRange));
        }
        dataLists.add(dataList);
    }

    private static class SampleView extends View {
        public SampleView(Context context) {
            super(context);
            setFocusable(true);
        }

        private static void makePath(Path p) {
            p.moveTo(100, 100);
            p.quadTo(150, 400, 200, 100);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.CYAN);
            //this will be our paint for the color that we will use for drawing
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.RED);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(5);
            p.setColor(Color.BLACK);
            //This is how we will draw our paints
            Path path = new Path();
            makePath(path);
            canvas.drawPath(path, p);
            canvas.drawLine(150, 400, 200, 100, p);
        }
    }
}
