/*
 * Builds a day panel in one of two modes, fixed at construction: a card list of the day's entries
 * with up and down arrows, or an attendance pie chart with a status caption. The mode picks which
 * layout is inflated and which fields are filled, so every later method branches on cardView.
 * Chart counts arrive through setStatusValues or the loaded callback, and setPieData turns them
 * into PieView slices.
 */
package calnonex.cardcalendar.day.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.cardcalendar.R;
import calnonex.cardcalendar.day.adapter.CalendarAdapter;
import calnonex.cardcalendar.day.loading_interface.LoadingHandler;
import calnonex.android.graph.PieHelper;

public class CalendarView extends LinearLayout implements View.OnClickListener, LoadingHandler {

    /**
     * lv, up, down and listViewLayout are assigned only in card mode; in chart mode they stay
     * null.
     */
    ListView lv;
    ImageView up, down;
    LayoutInflater inflater;
    public boolean cardView;
    Context myContext;
    LinearLayout listViewLayout;

    public CalendarView(Context mContext, boolean cardView) {
        super(mContext);
        myContext = mContext;
        // The inflater must exist before initView, which uses it to inflate the chosen layout.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(cardView);
    }

    private void initView(boolean cardView) {

        this.cardView = cardView;
        ViewGroup vgGroup;
        setOrientation(LinearLayout.VERTICAL);
        if (cardView) {
            vgGroup = (ViewGroup) inflater.inflate(R.layout.calendar_day_view, null);

            // Inflating with a null parent drops the layout root's own params, so match-parent
            // params are set here before the group is added.
            vgGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            lv = (ListView) vgGroup.findViewById(R.id.list);
            up = (ImageView) vgGroup.findViewById(R.id.up);
            down = (ImageView) vgGroup.findViewById(R.id.down);
            up.setOnClickListener(this);
            down.setOnClickListener(this);
            lv.setDivider(null);
            lv.setScrollContainer(false);
            lv.setVerticalScrollBarEnabled(false);
            listViewLayout = (LinearLayout) vgGroup.findViewById(R.id.list_container);
        } else {

            vgGroup = (ViewGroup) inflater.inflate(R.layout.calendar_day_view_attendance_status, null);
            vgGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            attendance_pie_view = (PieView) vgGroup.findViewById(R.id.attendance_pie_view);
            loading = (TextView) vgGroup.findViewById(R.id.loading);

            Resources resources = getContext().getResources();
            colors = new ArrayList<Integer>();

            // Palette order matters: entries 0, 1 and 2 colour the present, on-leave and no-show
            // slices, and the last entry colours the placeholder in resetPieData.
            colors.add(resources.getColor(R.color.piechart1));
            colors.add(resources.getColor(R.color.piechart2));
            colors.add(resources.getColor(R.color.piechart3));
            colors.add(resources.getColor(R.color.piechart4));

        }
        addView(vgGroup);
    }

    public void setAdapter(BaseAdapter adapter) {

        lv.setAdapter(adapter);
    }

    /**
     * The adapter is cast to CalendarAdapter, which is the type WeekView installs; chart mode has
     * no list, so nothing happens there.
     */
    public void notifyDataSetChanged() {
        if (cardView) {
            ((CalendarAdapter) lv.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Stores the counts without drawing; refreshSelf later renders them through setPieData.
     */
    public void setStatusValues(JSONObject data) {
        this.data = data;
    }

    public void refreshSelf() {

        if (cardView) {
            // Example: with 4 items the arrows show, with 3 or fewer they are hidden, and with 0
            // reset hides the whole list area.
            if (lv.getAdapter().getCount() > 0) {
                listViewLayout.setVisibility(View.VISIBLE);
                if (lv.getAdapter().getCount() > 3) {
                    up.setVisibility(View.VISIBLE);
                    down.setVisibility(View.VISIBLE);
                } else {
                    up.setVisibility(View.GONE);
                    down.setVisibility(View.GONE);
                }
                CalendarView.this.requestLayout();
            } else {
                reset();
            }
        } else {

            // If no counts are stored yet, setPieData returns at once and the chart keeps its
            // current slices.
            setPieData();
            CalendarView.this.requestLayout();
        }
    }

    public void reset() {
        if (cardView) {
            listViewLayout.setVisibility(View.GONE);
            up.setVisibility(View.GONE);
            down.setVisibility(View.GONE);
        } else {
            resetPieData();
        }
        CalendarView.this.requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (cardView) {
            if (v.getId() == R.id.up) {
                lv.smoothScrollBy(-300, 2000);
            } else if (v.getId() == R.id.down) {
                lv.smoothScrollBy(300, 2000);
            }
        }
    }

    //PieData
    ArrayList<Integer> colors;
    PieView attendance_pie_view;
    JSONObject data;
    TextView loading;

    /**
     * Puts the chart into a waiting state: the caption reads Loading..., the stored counts are
     * dropped, and one slice with value 100 is drawn in the last palette colour.
     */
    private void resetPieData() {
        data = null;
        loading.setText("Loading...");
        ArrayList<PieHelper> pieHelper_results = new ArrayList<PieHelper>();
        pieHelper_results.add(new PieHelper(100, colors.get(colors.size() - 1)));
        attendance_pie_view.setData(pieHelper_results);
        attendance_pie_view.setOnPieClickListener(new PieView.OnPieClickListener() {
            @Override
            public void onPieClick(int index) {
            }
        });
    }

    private void setPieData() {
        if (data == null) {
            return;
        }

        try {


            // Each key must hold an integer; a missing or non-numeric key throws JSONException,
            // which is caught below and leaves both the chart and the caption unchanged.
            float present = data.getInt("present");
            float on_leave = data.getInt("on_leave");
            float no_show = data.getInt("no_show");

            //do pie chart formula
            float total = (present + on_leave + no_show);

            ArrayList<PieHelper> pieHelper_results = new ArrayList<PieHelper>();
            // Zero counts are skipped so no empty slice is drawn, while colours stay tied to their
            // category. Example: present 6, on_leave 0, no_show 2 gives total 8 and two slices, 75
            // in colour 0 and 25 in colour 2. If every count is zero, the list stays empty and
            // PieView draws nothing.
            if (present > 0) {
                pieHelper_results.add(new PieHelper((present / total) * 100, colors.get(0)));
            }
            if (on_leave > 0) {
                pieHelper_results.add(new PieHelper((on_leave / total) * 100, colors.get(1)));
            }
            if (no_show > 0) {
                pieHelper_results.add(new PieHelper((no_show / total) * 100, colors.get(2)));
            }

            attendance_pie_view.setData(pieHelper_results);
            loading.setText("Loaded!!");
            attendance_pie_view.setOnPieClickListener(new PieView.OnPieClickListener() {
                @Override
                public void onPieClick(int index) {

                }
            });
        } catch (JSONException e) {

        }
    }

    @Override
    public void loaded(JSONObject res) {
        // Called by the fetcher that WeekView hands this view to; it stores the result and redraws
        // the chart straight away.
        data = res;
        setPieData();
        CalendarView.this.requestLayout();
    }
}
