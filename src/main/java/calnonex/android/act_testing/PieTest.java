/*
 * Activity with a PieView demo. onCreate fills the pie with five fixed slices, wires a click
 * listener that writes the picked slice to textView, and preselects index 2. The button replaces
 * the data with a random set of 5 to 9 slices with percent labels and no selection.
 */
package calnonex.android.act_testing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.graph.PieHelper;
import calnonex.android.graph.PieView;

public class PieTest extends AppCompatActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pie_activity);
        textView = (TextView) findViewById(R.id.textView);

        final PieView pieView = (PieView) findViewById(R.id.pie_view);

        Button pie_button = (Button) findViewById(R.id.pie_button);
        pie_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomSet(pieView);
            }
        });
        set(pieView);
    }

    private void randomSet(PieView pieView) {
        ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
        ArrayList<Integer> array = new ArrayList<>();
        // Math.random() * 5 truncates to 0..4, so there are 5 to 9 slices, each weighted 1 to 10.
        int pieNumberRandom = (int) (Math.random() * 5) + 5;
        int sumRandom = 0;
        for (int i = 0; i < pieNumberRandom; i++) {
            int value = (int) (Math.random() * 10) + 1;
            array.add(value);
            sumRandom += value;
        }
        for (int i = 0; i < pieNumberRandom; i++) {
            // Each share is value * 100 / sum in float, so the shares add up to about 100. For
            // example, weights 1, 2, 3, 4 and 10 sum to 20 and give 5, 10, 15, 20 and 50.
            pieHelperArrayList.add(new PieHelper(((float) array.get(i) * 100) / sumRandom));
        }
        // -999 clears the selection
        pieView.selectedPie(PieView.NO_SELECTED_INDEX);
        pieView.showPercentLabel(true);
        pieView.setData(pieHelperArrayList);
    }

    private void set(PieView pieView) {
        ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
        // The five fixed values add up to 100 (20 + 6 + 30 + 12 + 32), and only the first is given
        // an explicit color.
        pieHelperArrayList.add(new PieHelper(20, Color.BLACK));
        pieHelperArrayList.add(new PieHelper(6));
        pieHelperArrayList.add(new PieHelper(30));
        pieHelperArrayList.add(new PieHelper(12));
        pieHelperArrayList.add(new PieHelper(32));
        pieView.setData(pieHelperArrayList);
        pieView.setOnPieClickListener(new PieView.OnPieClickListener() {
            @Override
            public void onPieClick(int pos) {

                // Any position other than PieView.NO_SELECTED_INDEX is shown as a number followed
                // by the selected text.
                if (pos != PieView.NO_SELECTED_INDEX) {
                    textView.setText("" + pos + " " + getString(R.string.selected));
                } else {
                    textView.setText(getString(R.string.no_selected_pie));
                }

            }
        });
        pieView.selectedPie(2);
    }
}
