/*
 * Shows job referral openings as cards, each with a title, a location line, an application count
 * and an optional add-candidate button. onBindViewHolder copies a Referral into a UserViewHolder
 * and stores its _id and position on the holder. The two click listeners wired in the holder's
 * constructor read those stored values and report the tapped view's id, so the shared
 * ClickListener can tell the add-candidate button apart from the card body.
 */
package calnonex.android.act_recruitment.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.Referral;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Adapter over Referral rows that all use one item layout.
 */
public class ReferralsAdapter extends BaseRecyclerAdapter<Referral> {

    /**
     * The only view type inflated here, returned by getViewType for every position.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public ReferralsAdapter(RecyclerView view, List<Referral> data, LoadNewData loadNewData, boolean canLoadNewData, ClickListenerInterface.ClickListener click) {
        super(view, data, loadNewData, canLoadNewData, click);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item type inflates the referral card without attaching it, since RecyclerView
        // attaches it; other types are left to the base adapter.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_recruitment_referrals, parent, false);
                return new UserViewHolder(itemView, click);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {

            Referral referral = data.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;

            // Empty titles and locations show "N/A", so recycled holders never keep the previous
            // referral's text.
            if (!Constants.TextUtils_isEmpty(referral.getTitle())) {
                userViewHolder.mTitle.setText(referral.getTitle());
            } else {
                userViewHolder.mTitle.setText("N/A");
            }

            if (!Constants.TextUtils_isEmpty(referral.getLocationWithDepartment())) {
                userViewHolder.mLocation.setText(referral.getLocationWithDepartment());
            } else {
                userViewHolder.mLocation.setText("N/A");
            }

            // The count is turned into a string first, because TextView.setText with an int treats
            // it as a string resource id.
            userViewHolder.mCandidate.setText(String.valueOf(referral.getApplication_count()));

            // INVISIBLE rather than GONE keeps the button's space, so cards line up whether or not
            // a candidate can be added.
            if (referral.isAdd_candidate()) {
                userViewHolder.mAddCandidate.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.mAddCandidate.setVisibility(View.INVISIBLE);
            }

            // common items
            userViewHolder._id = referral.get_id();
            userViewHolder.position = position;
        }

        // The base adapter's binding runs after the referral fields are filled, for every holder
        // type.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds one referral card's views; its listeners are wired once and follow whichever row is
     * bound.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        CardView mMainLayout;
        TextView mTitle;
        TextView mLocation;
        TextView mCandidate;
        ImageView mAddCandidate;

        public UserViewHolder(View v, final ClickListenerInterface.ClickListener click) {

            super(v, click);
            mTitle = v.findViewById(R.id.title);
            mLocation = v.findViewById(R.id.location);
            mCandidate = v.findViewById(R.id.candidate);
            mAddCandidate = v.findViewById(R.id.add_candidate);
            mMainLayout = v.findViewById(R.id.main_layout);

            // The add-candidate button and the card body both forward their own view id with the
            // referral id and position, and the receiving listener branches on that id.
            mAddCandidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(), _id, null, position);
                }
            });

            mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });
        }

        /**
         * Referral rows have no response handling, so this callback does nothing.
         */
        @Override
        public void handle(int responseCode, boolean bulkInsert) {

        }
    }
}
