/*
 * Shows a list of SurveyDetails as cards in a RecyclerView, reusing the poll card layout and
 * building on BaseRecyclerAdapter. onCreateViewHolder makes a UserViewHolder for the item type and
 * passes other types to the superclass. onBindViewHolder fills the card, disabling the button for
 * answered surveys, and then calls super. The holder stores the survey id and position for its
 * button's click callback.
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

public class AdapterSurveys extends BaseRecyclerAdapter<SurveyDetails> {
    /**
     * getViewType returns this for every row, so every row is a UserViewHolder card.
     */
    public final int VIEW_TYPE_ITEM = 0;
    int green_color, red_color, orange_color;

    public AdapterSurveys(RecyclerView recyclerView, List<SurveyDetails> dataList, LoadNewData loadDataInterface, ClickListenerInterface.ClickListener cl) {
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
            // This inflates the same card layout as the polls adapter, so the two holders look up
            // the same view ids.
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_polls, parent, false);

            holder = new AdapterSurveys.UserViewHolder(view, click);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            SurveyDetails customData = data.get(position);

            userViewHolder.mName.setText(customData.getName());

            // An end date of 0 is treated as no date. The text is cleared so that a recycled card
            // does not keep an old date.
            if (customData.getEnd_date() != 0) {
                userViewHolder.mEndDate.setText(Constants.TimeStampToString(customData.getEnd_date(), Constants.DD_MMM_YYYY1));
            } else {
                userViewHolder.mEndDate.setText("");

            }

            // Once a survey is answered, its button is disabled and greyed out, so taps no longer
            // reach the click listener. Both properties are set on every bind, so a recycled card
            // gets them back for an unanswered survey.
            userViewHolder.mParticipate.setEnabled(!customData.hasAnswered);
            userViewHolder.mParticipate.setTextColor(customData.hasAnswered ? context.getResources().getColor(R.color.gray_line) : context.getResources().getColor(R.color.white));
            userViewHolder.mKeepAnonymous.setVisibility(customData.isKeep_anonymous() ? View.VISIBLE : View.GONE);

            // The anonymity note is only written when it is shown. When it is hidden, any old text
            // it holds is not visible.
            if (customData.isKeep_anonymous())
                userViewHolder.mKeepAnonymous.setText(context.getResources().getString(R.string.note_your_submission_for_this_survey_will_be_anonymous));

            // The id and position are refreshed on every bind because the click listener reads
            // them at click time.
            userViewHolder._id = customData.getSurvey_id();
            userViewHolder.position = position;

        }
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
                    // The listener gets the button's view id, the stored survey id, this holder
                    // and its position.
                    cl.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });
        }

        @Override
        public void handle(int id, boolean handleIt) {

        }
    }
}
