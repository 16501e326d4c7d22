/*
 * Activity that loads the bar_activity layout and gives its BarView twelve month labels from
 * string resources as the bottom axis text.
 */
package calnonex.android.act_testing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.graph.BarView;

public class Bartest extends AppCompatActivity {
    private String[] colorArray = {"#552980b9", "#553F51B5", "#55e74c3c", "#551abc9c", "#55FF4081", "#551f6469"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bar_activity);
        BarView lineView = (BarView) findViewById(R.id.line_view);

        // Labels are added in calendar order, January to December, so each index matches one
        // month.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.jan));
        list.add(getString(R.string.feb));
        list.add(getString(R.string.mar));
        list.add(getString(R.string.apr));
        list.add(getString(R.string.may));
        list.add(getString(R.string.jun));
        list.add(getString(R.string.jul));
        list.add(getString(R.string.aug));
        list.add(getString(R.string.sep));
        list.add(getString(R.string.oct));
        list.add(getString(R.string.nov));
        list.add(getString(R.string.dec));
        lineView.setBottomTextList(list);
    }
}
