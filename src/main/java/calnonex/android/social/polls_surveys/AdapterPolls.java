/*
 * Shows a list of PollsDetails as poll cards in a RecyclerView, building on BaseRecyclerAdapter,
 * which supplies context, data and click. onCreateViewHolder inflates a card for the item view
 * type and passes any other type to the superclass. onBindViewHolder fills the card from the poll
 * at that position and then calls super. Each holder keeps the poll id and position so that its
 * button's click listener can report them to the ClickListener given to the constructor.
 */
package calnonex.android.social.polls_surveys;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterPolls extends BaseRecyclerAdapter<PollsDetails> {

    /**
     * getViewType returns this value for every position, so onCreateViewHolder builds a
     * UserViewHolder for each row. Any other type can only come from the superclass, and it is
     * handled there.
     */
    public final int VIEW_TYPE_ITEM = 0;
    int green_color, red_color, orange_color;

    public AdapterPolls(RecyclerView recyclerView, List<PollsDetails> dataList, LoadNewData loadDataInterface, ClickListenerInterface.ClickListener cl) {
        super(recyclerView, dataList, loadDataInterface, false, cl);

    }

    public void setColors(int green_color, int red_color, int orange_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.orange_color = orange_color;
    }


    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_polls, parent, false);

            holder = new AdapterPolls.UserViewHolder(view, click);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            PollsDetails customData = data.get(position);

            userViewHolder.mName.setText(customData.getName());

            // PollsDetails sets end_date to 0 when the JSON has none, so 0 means no date. The text
            // is cleared explicitly because holders are recycled and would otherwise keep the
            // previous row's date.
            if (customData.getEnd_date() != 0) {
                userViewHolder.mEndDate.setText(Constants.TimeStampToString(customData.getEnd_date(), Constants.DD_MMM_YYYY1));
            } else {
                userViewHolder.mEndDate.setText("");

            }

            // An answered poll's button reads "view details" and an unanswered one's reads
            // "participate". The button stays enabled either way, so answered polls can still be
            // opened.
            userViewHolder.mParticipate.setText(customData.isHas_answered() ?
                    context.getResources().getString(R.string.view_details) :
                    context.getResources().getString(R.string.participate));

            userViewHolder.mKeepAnonymous.setVisibility(customData.isKeep_anonymous() ? View.VISIBLE : View.GONE);

            // These must be set on every bind because the click listener reads them when the click
            // happens. A recycled holder would otherwise report the row it showed before.
            userViewHolder._id = customData.getPoll_id();
            userViewHolder.position = position;

        }
        // Calling super after the fields are set lets the base adapter do its own binding for
        // every holder, including those it created itself.
        super.onBindViewHolder(holder, position);
    }


    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mName, mEndDate, mKeepAnonymous;
        AppCompatButton mParticipate;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener cl) {
            super(view, cl);
            mName = view.findViewById(R.id.name);
            mEndDate = view.findViewById(R.id.end_date);
            mParticipate = view.findViewById(R.id.participate);
            mKeepAnonymous = view.findViewById(R.id.keep_anonymous);

            mParticipate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the clicked view's id (the participate button), the stored
                    // poll id, this holder and its position.
                    cl.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });
        }

        @Override
        public void handle(int id, boolean handleIt) {

        }
    }
}
