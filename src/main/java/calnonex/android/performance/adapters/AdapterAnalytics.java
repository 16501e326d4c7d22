/*
 * Binds a list of Analytics items into RecyclerView rows through BaseRecyclerAdapter. getViewType
 * returns VIEW_TYPE_ITEM (0) for every position, so onCreateViewHolder inflates lay_peer_analytics
 * into a UserViewHolder, and any other type is built by the base class. onBindViewHolder stores
 * the row position on that holder and then hands the holder to the base bind. Each holder finds
 * its header, question, description, count, average and rating-band views once, when it is
 * constructed.
 */
package calnonex.android.performance.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.performance.Components.Analytics;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterAnalytics extends BaseRecyclerAdapter<Analytics> {

    /**
     * Color values stored by setColors; each stays 0 until setColors is called.
     */
    int red_color,green_color,grey_color;
    public void setColors(int red_color,int green_color,int grey_color){
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;

    }
    public LinearLayout progress_view;
    public final int VIEW_TYPE_ITEM  =0;

    public AdapterAnalytics(RecyclerView recyclerView, List<Analytics> list, LoadNewData loadNewData, ClickListenerInterface.ClickListener clickListener) {
        // The list, data loader and click listener go straight to BaseRecyclerAdapter, together
        // with a fixed false flag.
        super(recyclerView, list, loadNewData, false, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Only type 0 is built here; any other type value is left to the base adapter.
        if(viewType==VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.lay_peer_analytics, parent, false);
            return new UserViewHolder(v, click);

        }else{
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder viewHolder = (UserViewHolder) holder;


            // The position is written before the base bind runs, so the holder carries its row
            // index during and after that bind.
            viewHolder.position = position;

        }
        super.onBindViewHolder(holder, position);

    }


    /**
     * View references are resolved once per inflated layout and reused whenever the holder is
     * recycled.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mHeader,
         mQuestion,
         mDescription,
         mBasedOn,
         mAverage;

        View mBellow,
         mMeets,
         mExceeds,
         mGrateExceeds,
         mTruly;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener clickListener) {
            super(view,clickListener);

            mHeader = view.findViewById(R.id.header);
            mQuestion = view.findViewById(R.id.question);
            mDescription = view.findViewById(R.id.description);
            mBasedOn = view.findViewById(R.id.based_on);
            mAverage = view.findViewById(R.id.average);
            mBellow = view.findViewById(R.id.bellow);
            mMeets = view.findViewById(R.id.meets);
            mExceeds = view.findViewById(R.id.exceeds);
            mGrateExceeds = view.findViewById(R.id.grate_exceeds);
            mTruly = view.findViewById(R.id.truly);
        }

        @Override
        public void handle(int i, boolean b) {

        }
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }



}
