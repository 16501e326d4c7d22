/*
 * Shows an attendance pie chart and a status label, driven by the LoadingHandler_Main callbacks.
 * When inflation finishes, it inflates the attendance layout, finds the pie and label, and loads
 * four colours. reset_data shows one full slice in the fourth colour with "Loading...". loaded
 * stores the JSON and redraws the chart with percentage slices for present, on leave and no show,
 * in the first three colours. Both callbacks use views that initialise sets up, and initialise
 * runs only from onFinishInflate, so this view has to come from a layout file.
 */
package calnonex.cardcalendar.day;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.cardcalendar.R;
import calnonex.cardcalendar.day.loading_interface.LoadingHandler_Main;
import calnonex.android.graph.PieHelper;
import calnonex.cardcalendar.day.view.PieView;

public class Day_Cal_New extends LinearLayout implements LoadingHandler_Main {
    LayoutInflater inflater;
    Context myContext;
    LinearLayout listViewLayout;
    JSONObject data;
    PieView attendance_pie_view;
    ArrayList <Integer> colors;
    TextView loading;
    ImageView up, down;
    ListView lv;

    public Day_Cal_New(Context context) {
        super(context);
        initView();
    }

    public Day_Cal_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Day_Cal_New(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        myContext = getContext();
        // The inflater is kept for initialise, which runs later from onFinishInflate.
        inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialise();
    }

    public void initialise(){
        // Inflated without a parent, the layout's root layout attributes are not applied. So
        // match-parent params are set explicitly before addView.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.calendar_day_view_attendance_status,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        attendance_pie_view = (PieView)view.findViewById(R.id.attendance_pie_view);
        loading = (TextView)view.findViewById(R.id.loading);
        Resources res = getContext().getResources();
        colors = new ArrayList<>();

        // Colour order matters: indices 0 to 2 are the three attendance slices and the last one is
        // the loading slice.
        colors.add(res.getColor(R.color.piechart1));
        colors.add(res.getColor(R.color.piechart2));
        colors.add(res.getColor(R.color.piechart3));
        colors.add(res.getColor(R.color.piechart4));

        addView(view);
    }

    public void reset() {
        resetPieData();
        // Asks for a new layout so the chart redraws at its new state.
        requestLayout();
    }

    private void resetPieData() {
        this.data = null;
        loading.setText("Loading...");
        ArrayList<PieHelper> mValues = new ArrayList<>();

        // a single full slice in the last colour while loading
        mValues.add(new PieHelper(100, colors.get(colors.size() - 1)));
        attendance_pie_view.setData(mValues);
        // Replaces any earlier click listener with one that does nothing.
        attendance_pie_view.setOnPieClickListener(new PieView.OnPieClickListener() {
            @Override
            public void onPieClick(int piePosition) {

            }
        });
    }

    private void setPieData() {
        if(data != null) {

            try {
                // All three keys must hold integers. A missing or non-integer value throws
                // JSONException, which leaves the previous pie and label.
                float present = data.getInt("present");
                float on_leave = data.getInt("on_leave");
                float no_show = data.getInt("no_show");
                // Example: present 6, on_leave 3, no_show 1 give sum 10 and slices of 60, 30 and
                // 10 percent.
                float sum = present+on_leave+no_show;
                ArrayList<PieHelper> mValues = new ArrayList<>();

                // A zero category adds no slice. If all three are zero, an empty list is set and
                // no division by the zero sum happens.
                if(present >0)
                    mValues.add(new PieHelper((present / sum * 100), colors.get(0))); // Present
                if(on_leave >0)
                    mValues.add(new PieHelper((on_leave / sum * 100), colors.get(1))); // On Leave
                if(no_show>0)
                    mValues.add(new PieHelper((no_show / sum * 100), colors.get(2))); // No Show
                attendance_pie_view.setData(mValues);
                loading.setText("Loaded!!");
                attendance_pie_view.setOnPieClickListener(new PieView.OnPieClickListener() {
                    @Override
                    public void onPieClick(int piePosition) {

                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void reset_data() {
        reset();
    }

    @Override
    public void loaded(JSONObject data) {
        // The field must be set first, because setPieData reads it rather than taking an argument.
        this.data = data;
        setPieData();
        requestLayout();
    }
}
