/*
 * Pages through a fixed list of provisions, inflating a new card for each page and removing it
 * when the page is destroyed. Each card shows the icon, the item name, the total quantity and the
 * count allotted per employee, both counts passed through format2DigitString. Picasso loads the
 * icon, with a star as placeholder and error image. When there is more than one item, each page is
 * 93% of the pager width so the next card shows at the edge.
 */
package calnonex.android.fragments_manager.Provision_components;

import android.content.Context;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class ProvisionAdapter  extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Read once from the list size, so later changes to the list don't change getCount.
     */
    int maxAdapterValue = 0;
    ArrayList<ClassProvision> adapterValues;

    public ProvisionAdapter(Context context, ArrayList<ClassProvision> list){
        this.mContext=context;
        this.maxAdapterValue=list.size();
        this.adapterValues=list;
        if(mContext!=null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
    }

    @Override
    public float getPageWidth(int position) {
        // A single item fills the full width; otherwise 7% is left for the neighbouring card.
        if(maxAdapterValue > 1) {
            return 0.93f;
        }
        return 1.0f;
    }

    @Override
    public int getCount() {
        return maxAdapterValue;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_man_provision, container, false);
        // In right-to-left layouts the card's main layout is rotated 180 degrees about Y, which
        // mirrors it horizontally.
        if (mContext.getResources().getConfiguration().getLayoutDirection() == LayoutDirection.RTL) {
            itemView.findViewById(R.id.main_layout).setRotationY(180);
        }
        // When Constants.TextUtils_isEmpty reports the icon URL empty, the star is set directly
        // and nothing is loaded.
        if(!Constants.TextUtils_isEmpty(adapterValues.get(position).getIcon())){
            Picasso.with(itemView.getContext()).load(adapterValues.get(position).getIcon()).placeholder(R.drawable.star).error(R.drawable.star).into(((ImageView)itemView.findViewById(R.id.image)));
        }else{
            ((ImageView)itemView.findViewById(R.id.image)).setImageResource(R.drawable.star);
        }

        ((TextView)itemView.findViewById(R.id.item_name)).setText(adapterValues.get(position).getItemName());
        ((TextView)itemView.findViewById(R.id.quantity)).setText(""+Constants.format2DigitString(adapterValues.get(position).getQuantity()));
        ((TextView)itemView.findViewById(R.id.allocated_to)).setText(""+Constants.format2DigitString(adapterValues.get(position).getAllotted_to_employee())+" "+mContext.getResources().getString(R.string.employee));
        // Views added here are removed in destroyItem, so each card exists only while its page is
        // instantiated.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
