/*
 * Draws the results of an answered poll as a list of horizontal bars, one per option. setData
 * reads the poll name, the question JSON with its "options" array and a result object holding
 * "total", "not_answered" and one count per option id. For each option, addGraphOption inflates a
 * row whose bar width is proportional to that option's share of the answered total. Tapping an
 * option's name or bar shows a tooltip with its percentage and count.
 */
package calnonex.android.social.polls_surveys;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class PollsGraphActivity extends AbstractActBaseCustomJsonRequest {
    private TextView mTitle,mQuestion;
    private LinearLayout mGraph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_graph);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected by
        // closing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initView();

    }

    private void initView() {
        mTitle=findViewById(R.id.title);
        mQuestion=findViewById(R.id.question);
        mGraph=findViewById(R.id.graph);
        setData();

    }

    /**
     * A missing "options", "total", "not_answered" or option "id" throws, which stops the loop;
     * rows already added stay on screen.
     */
    public void setData() {
        Intent intent = getIntent();
        try {
            mTitle.setText(intent.getStringExtra(Constants.EXTRA_PARAM));
            JSONObject jsonObject = new JSONObject(intent.getStringExtra(Constants.EXTRA_PARAM_1));
            mQuestion.setText(jsonObject.optString("question",""));
            JSONObject resultSet = new JSONObject(intent.getStringExtra(Constants.EXTRA_PARAM_2));
            JSONArray options = jsonObject.getJSONArray("options");
            // Only answered responses count. For example, total 10 with not_answered 2 gives 8.
            double totalAnswered = resultSet.getDouble("total") - resultSet.getDouble("not_answered");
            for(int i=0;i<options.length();i++)
            {
                String name=options.getJSONObject(i).optString("name","");
                // An option whose id has no entry in the result set counts as 0.
                double emp_count=resultSet.optDouble(options.getJSONObject(i).getString("id"),0);
                addGraphOption(new GraphOption(name,emp_count),totalAnswered);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds one option's label and its answer count.
     */
    class GraphOption{
        String name;
        double emp_count;

        public GraphOption(String name, double emp_count) {
            this.name = name;
            this.emp_count = emp_count;
        }

        public String getName() {
            return name;
        }

        public double getEmp_count() {
            return emp_count;
        }
    }
    public void addGraphOption(GraphOption graphOption, double totalAnswered) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The bar's full-scale width is the screen width in pixels minus 190.
        int width = displaymetrics.widthPixels-190;

        View graphOptionView= View.inflate(this,R.layout.poll_graph_item,null);
        TextView name=graphOptionView.findViewById(R.id.name);
        View progressView=graphOptionView.findViewById(R.id.progress_view);
        double emp_count=graphOption.getEmp_count();
        // For example, with a width of 890, a count of 2 and an answered total of 8, the value is
        // 890 × 2 / 8 = 222.5, truncated to 222 pixels below.
        double value = (width*emp_count)/totalAnswered;

        name.setText(graphOption.getName());
        mGraph.addView(graphOptionView);


        progressView.getLayoutParams().width=(int) value;

        String anS = "";
        DecimalFormat decimalFormat = new DecimalFormat("##.##");

        // The percentage text is added only for counts above zero: a count of 2 out of 8 gives "25
        // % - 2" followed by the employees string, and 1 out of 3 gives "33.33"; with a count of
        // zero the tooltip shows just the name.
        if (graphOption.getEmp_count() > 0) {
            anS = ":\n" + decimalFormat.format((graphOption.getEmp_count() * 100) / totalAnswered) + " % - " + (int) graphOption.getEmp_count() + getResources().getString(R.string.employees_);
        }
        final String msg=(graphOption.getName() + anS);

        // The name and the bar both show the same tooltip message.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v, msg);
            }
        });
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showToolTip(v, msg);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int i) {

    }

    @Override
    public void trackerCode() {

    }
}
