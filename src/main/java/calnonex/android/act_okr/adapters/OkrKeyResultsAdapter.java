/*
 * Shows the key results of an objective as rows, each with its name, a flowing set of collaborator
 * chips, its status text coloured by the result's own colour, and target details when a target is
 * enabled. The chips are rebuilt from the collaborator JSON array on every bind. The progress bar
 * runs from 0 to 100 and takes the result's percent directly.
 */
package calnonex.android.act_okr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.FlowLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_okr.okr_components.ClassKeyResults;
import calnonex.android.customComponents.chips.SmallChip;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class OkrKeyResultsAdapter extends BaseRecyclerAdapter<ClassKeyResults> {

    public final int VIEW_TYPE_ITEM = 0;
    private Context context;
    private int green_color,red_color,blue_color;


    public OkrKeyResultsAdapter(RecyclerView recyclerView, List<ClassKeyResults> data, LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadNewData, false,click);
        this.context = recyclerView.getContext();
    }

    public void setColors(int green_color, int red_color, int blue_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = blue_color;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vH;
        // Every position reports 0, so this branch builds every key result row; other types come
        // from the base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_own_key_results,parent, false);
            vH = new UserViewHolder(v,click);
        } else {
            vH = super.onCreateViewHolder(parent, viewType);
        }
        return vH;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder){
            final ClassKeyResults keyResults = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.mKeyName.setText(keyResults.getName());

            JSONArray jsonArrayData = keyResults.getCollaborators_details();
            // Cleared first because holders are recycled; otherwise chips from an earlier key
            // result would stay in the flow layout.
            userViewHolder.mChipDataLayout.removeAllViews();
            // Adds one wrap-content chip per collaborator, so the flow layout can place them side
            // by side and wrap lines; an entry that is not an object is skipped.
            for (int j = 0; j < jsonArrayData.length(); j++) {
                try {
                    JSONObject jsonObject = jsonArrayData.getJSONObject(j);
                    SmallChip smallChip = new SmallChip(context);
                    smallChip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    smallChip.generateLayout(jsonObject, true);
                    userViewHolder.mChipDataLayout.addView(smallChip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The whole target block is shown only for results with a target and is hidden
            // otherwise, so recycled rows drop stale values.
            if (keyResults.isTarget_enabled()){
                userViewHolder.target_value_lay.setVisibility(View.VISIBLE);
                // Max is 100 so percent maps straight to the bar: a percent of 45 fills it to 45
                // and shows "45%".
                userViewHolder.mStatusBar.setMax(100);
                userViewHolder.mStatusBar.setProgress(keyResults.getPercent());
                userViewHolder.mPercentValue.setText(keyResults.getPercent()+"%");
                userViewHolder.mTargetValue.setText(keyResults.getTarget_value());
                // A betterment type of 1 also shows the max target value; any other type hides
                // that field.
                if (keyResults.getTarget_betterment_type()== 1){
                    userViewHolder.mTargetMaxValue.setVisibility(View.VISIBLE);
                    userViewHolder.mTargetMaxValue.setText(keyResults.getTarget_max_value());
                } else {
                    userViewHolder.mTargetMaxValue.setVisibility(View.GONE);
           }
            } else {
                userViewHolder.target_value_lay.setVisibility(View.GONE);
            }

            // Status text and colour are both taken from the key result itself, so each row can
            // differ in colour.
            userViewHolder.mStatus.setText(keyResults.getStatus());
            userViewHolder.mStatus.setTextColor(keyResults.getColor());

            // Stored on the holder so the base adapter's handling can tell which row it is.
            userViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener {

        TextView mKeyName,mPercentValue,mTargetValue,mTargetMaxValue,mStatus;
        FlowLayout mChipDataLayout;
        ProgressBar mStatusBar;
        LinearLayout target_value_lay;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            mKeyName = v.findViewById(R.id.key_name);
            mChipDataLayout = v.findViewById(R.id.chip_data_layout);
            mStatusBar = v.findViewById(R.id.status_bar);
            mPercentValue = v.findViewById(R.id.percent_value);
            mTargetValue = v.findViewById(R.id.target_value);
            mTargetMaxValue = v.findViewById(R.id.target_max_value);
            mStatus = v.findViewById(R.id.status);
            target_value_lay = v.findViewById(R.id.target_value_lay);
        }

        @Override
        public void handle(int i, boolean z) {}

        @Override
        public void onClick(View view) {}
    }


}
