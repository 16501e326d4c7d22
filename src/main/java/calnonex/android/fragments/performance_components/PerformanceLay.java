/*
 * Displays, behind a loading state, a pie chart and legend of a cost breakup for a chosen period,
 * plus objective and key-result counts. setLoginAct stores the palette and own flag and requests
 * the period list. onRevDataLoaded fills the spinner, whose selection calls load_CTC_data.
 * onDataLoaded builds the legends and pie, sets the counts, marks success and fades the content
 * in. The retry handler repeats whichever of the two steps has not yet succeeded.
 */
package calnonex.android.fragments.performance_components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnonex.lib.util.FastOutSlowInInterpolator;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.CircleViewWithColor;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.graph.PieHelper;
import calnonex.android.graph.PieView;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public class PerformanceLay extends LoadingFrameLayoutHandler implements Performance_Data_Loader.DataLoader {
    PieView ctcPieView;
    /**
     * Palette cycled by index for both slices and legend dots; it must be non-empty because
     * indices are taken modulo its size.
     */
    ArrayList<Integer> colors;
    ViewGroup ctc_legends;
    private Spinner rev_dates;
    private TextView total_objectives,key_results;
    private CallLoginActivity callLoginActivity;
    /**
     * Set only when a non-empty period list arrives; the retry handler uses it to choose which
     * request to repeat.
     */
    private boolean loaded_rev_dates=false;
    /**
     * Chooses the own or team endpoint in Performance_Data_Loader and which fixed counts are
     * shown.
     */
    private boolean own;
    /**
     * Period id of the most recent breakup request, reused when retrying.
     */
    private String lastRequestedId;
    public PerformanceLay(Context context) {
        super(context);
    }

    public PerformanceLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformanceLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The period request starts immediately, so colours and the own flag are stored first because
     * the callbacks read them.
     */
    public void setLoginAct(CallLoginActivity callLoginActivity, ArrayList<Integer> colors, boolean own) {
        this.own=own;
        this.colors=colors;
        this.callLoginActivity = callLoginActivity;
        load_Rev_dates();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // View references are resolved once inflation finishes, before any loaded data can arrive
        // to use them.
        initialiseViews();
    }

    private void initialiseViews() {
        ctcPieView=(PieView) findViewById(R.id.ctc_pie_view);
        ctc_legends=(ViewGroup)findViewById(R.id.ctc_break_legends);
        rev_dates=(Spinner) findViewById(R.id.rev_dates);
        total_objectives=(TextView) findViewById(R.id.total_objectives);
        key_results=(TextView) findViewById(R.id.key_results);

        setReloadHandler(new LoadingInterface.RetryLoadData() {
            @Override
            public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int error_code) {
                // Until a period list has loaded, retry re-requests it; afterwards it repeats the
                // last breakup request.
                if (!loaded_rev_dates){
                    load_Rev_dates();
                }else {
                    load_CTC_data(lastRequestedId);
                }
            }
        });
    }

    private void load_Rev_dates() {
        Performance_Data_Loader.LoadRevisedData(this,this,callLoginActivity);
    }

    private void load_CTC_data(String id) {
        // Stored before the request so that a retry after a failure asks for the same period.
        this.lastRequestedId=id;
        Performance_Data_Loader.LoadData(this,this,callLoginActivity,id,own);
    }

    @Override
    public void onDataLoaded(Class_Performance performance) {
        // Legends and pie use the same index-to-colour rule, so legend row i matches slice i.
        addCTCLegends(performance.getCtc_data(),ctc_legends,colors);
        setCTC(performance.getCtc_data(),performance.getSum_values());
        // These counts are fixed per own or team view, not read from the response.
        if (own){
            total_objectives.setText("18");
            key_results.setText("61");
        }else {
            total_objectives.setText("13");
            key_results.setText("54");
        }
        setStatus(LoadingInterface.STATUS.SUCCESS,null);
        animate(getChildAt(0));
    }

    @Override
    public void onRevDataLoaded(ArrayList<Class_Rev_Dates> data) {
        RevDatesAdapter revDatesAdapter=new RevDatesAdapter(getContext(),data);
        rev_dates.setAdapter(revDatesAdapter);
        // Choosing a period starts a breakup load for its id; the spinner normally reports its
        // initial selection too, which triggers the first load.
        rev_dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                load_CTC_data(data.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // An empty list shows the no-data message with retry and leaves loaded_rev_dates false, so
        // retry asks for periods again.
        if (data.size()==0){
            setStatus(LoadingInterface.STATUS.RETRY,total_objectives.getContext().getString(R.string.nodata_todisplay));
        }else{
            loaded_rev_dates=true;
        }
    }

    private void setCTC(ArrayList<Class_PieChart> data, final long sum_values) {

        ArrayList<PieHelper> pie_data=new ArrayList<>();
        int i=0;
        for (Class_PieChart sec_item:data) {
            // Each slice is its percentage of sum_values; for example, 250 of 1000 gives 25.0.
            // With three colours, slice 3 reuses colour 0. The division is float, so a zero sum
            // yields NaN or infinity, not an exception.
            pie_data.add(new PieHelper((float) sec_item.getValue() * 100 / sum_values,colors.get(i%(colors.size()))));
            i=i+1;
        }
        ctcPieView.setData(pie_data);
        ctcPieView.setOnPieClickListener(new PieView.OnPieClickListener() {
            // pos indexes the same list, so the label reads title, value and percentage of that
            // slice.
            @Override
            public void onPieClick(int pos) {
                // -999 means no slice is selected
                if (pos!=-999)
                    updateData(data.get(pos).getTitle()+" : "+data.get(pos).getValue()+" ("+ Constants.format2DigitString((float) data.get(pos).getValue()*100/sum_values)+"%)",1);
                else
                    updateData("",1);
            }
        });
        // Starts with no slice selected.
        ctcPieView.selectedPie(-999);
    }

    private void addCTCLegends(ArrayList<Class_PieChart> data, ViewGroup legends, ArrayList<Integer> colors) {
        // Cleared first so that reloading a period does not stack legend rows.
        legends.removeAllViews();
        for (int i=0;i<data.size();i++) {
            LinearLayout card_temp = (LinearLayout) View.inflate(getContext(), R.layout.adap_card_performance, null);
            ((TextView) card_temp.findViewById(R.id.title)).setText(data.get(i).getTitle() + "\t\t");
            ((TextView) card_temp.findViewById(R.id.count)).setText("" + data.get(i).getValue());


            card_temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ctcPieView.selectedPie((int) v.getTag());
                }
            });
            // The row's index is stored as its tag, which the click listener above reads to select
            // the matching slice.
            card_temp.setTag(i);
            ((CircleViewWithColor) card_temp.findViewById(R.id.view_color)).setColor(colors.get(i%(colors.size())));
            legends.addView(card_temp);
        }
    }
    /**
     * Starts the view 50 px lower and transparent, then slides it up and fades it in over 500 ms.
     */
    public void animate(View view){
        view.setTranslationY(50);
        view.setAlpha(0f);
        view.animate()
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(500)
                .translationYBy(-50)
                .alpha(1f);
    }
    private void updateData(String s, int code) {

    }
}
