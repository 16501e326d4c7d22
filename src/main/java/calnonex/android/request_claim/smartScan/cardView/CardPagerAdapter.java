/*
 * A ViewPager adapter with exactly three pages: a name card, a date card and an amount card, each
 * inflated when the pager asks for it. mViews holds the CardView of each live page and null
 * otherwise; elevation code such as ShadowTransformer reads it through CardAdapter. Every button
 * is tagged with its page position, and the shared onClick passes the card, the position and the
 * button id to the CardButtonHandler.
 */
package calnonex.android.request_claim.smartScan.cardView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter, View.OnClickListener {
    private CardButtonHandler cardButtonHandler;
    private List<CardView> mViews;
    private List<String> mData;
    private float mBaseElevation;

    public CardPagerAdapter(CardButtonHandler cardButtonHandler) {
        this.cardButtonHandler = cardButtonHandler;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        // The three placeholders make getCount return 3, and they let mViews.set work by position
        // without an index error.
        for (int i = 0; i < 3; i++) {
            mData.add("");
            mViews.add(null);
        }


    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that is not currently instantiated.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Position 0 is the name card and 1 is the date card; any other position, in practice 2,
        // gets the amount card.
        if (position == 0) {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.adapter_merchant_name, container, false);
            initialiseClickListener(view.findViewById(R.id.reset), position);
            initialiseClickListener(view.findViewById(R.id.edit), position);
            initialiseClickListener(view.findViewById(R.id.done), position);
            initialiseClickListener(view.findViewById(R.id.capture_data), position);
        } else if (position == 1) {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.adapter_merchant_date, container, false);
            initialiseClickListener(view.findViewById(R.id.done), position);

            initialiseClickListener(view.findViewById(R.id.capture_data), position);
            // The date card's capture field starts with today's date, formatted with the
            // Constants.DD_MMMM_YYYY pattern in the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.getDefault());
            ((TextView) view.findViewById(R.id.capture_data)).setText(sdf.format(new Date()));
        } else {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.adapter_merchant_amount, container, false);
            initialiseClickListener(view.findViewById(R.id.reset), position);
            initialiseClickListener(view.findViewById(R.id.edit), position);
            initialiseClickListener(view.findViewById(R.id.done), position);

            initialiseClickListener(view.findViewById(R.id.capture_data), position);
        }


        // The view is inflated with attachToRoot set to false, so it is added to the pager's
        // container here.
        container.addView(view);



        // Every page layout must contain a cardView id, or the next line throws
        // NullPointerException.
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base elevation is taken from the first card and then reused. Zero means "not yet
        // read", so a layout elevation of 0 is read again for each card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum is set to twice the base, matching the highest value ShadowTransformer sets,
        // base plus base.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);

        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Nulling the slot makes getCardViewAt report that the page is gone.
        mViews.set(position, null);
    }

    void initialiseClickListener(View view, int position) {
        // The tag stores the page position, so the single onClick can tell which page was clicked.
        view.setTag(position);
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The tag is unboxed to an int. The card passed on is the one stored for that page.
        cardButtonHandler.cardViewButtonSelected(mViews.get((int) view.getTag()), (int) view.getTag(), view.getId());

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == o;
    }
}
