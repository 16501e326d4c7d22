/*
 * Builds one page per ClassProvision in the list it was given. Each page shows the icon, name,
 * quantity and, when needed, an acknowledge button. The list is held, not copied, so the pager
 * only shows changes to it after notifyDataSetChanged. Pages are inflated on demand and removed
 * when the pager destroys them, and each view serves as its own page key.
 */
package calnonex.android.fragments.Provision_components;

import android.content.Context;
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
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Pager of the employee's asset cards. A card whose type asks for an acknowledgement not yet
 * given shows the acknowledge button, whose tap goes to the listener with the card's position.
 */
public class ProvisionAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<ClassProvision> adapterValues;
    ClickListenerInterface.ClickListener listener;

    public ProvisionAdapter(Context context, ArrayList<ClassProvision> list, ClickListenerInterface.ClickListener listener) {
        this.mContext = context;
        this.adapterValues = list;
        this.listener = listener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * With two or more cards each page takes 0.93 of the width; a single card fills the pager.
     */
    @Override
    public float getPageWidth(int position) {
        // With more than one card, part of the next one stays visible.
        return adapterValues.size() > 1 ? 0.93f : 1.0f;
    }

    @Override
    public int getCount() {
        return adapterValues.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the key and the view are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View itemView = mLayoutInflater.inflate(R.layout.layout_provision, container, false);
        ClassProvision provision = adapterValues.get(position);
        ImageView image = itemView.findViewById(R.id.image);
        // An empty icon shows the star directly, and a failed download falls back to the star too.
        if (!Constants.TextUtils_isEmpty(provision.getIcon())) {
            Picasso.with(mContext).load(provision.getIcon()).placeholder(R.drawable.star).error(R.drawable.star).into(image);
        } else {
            image.setImageResource(R.drawable.star);
        }
        ((TextView) itemView.findViewById(R.id.item_name)).setText(provision.getItemName());
        ((TextView) itemView.findViewById(R.id.quantity)).setText(Constants.format2DigitString(provision.getQuantity()));
        View acknowledgement = itemView.findViewById(R.id.acknowledgement);
        // Shown only when the type asks for acknowledgement and at least one of its provisions is
        // still unacknowledged.
        if (provision.isAcknowledgement() && !provision.isAcknowledgement_status()) {
            acknowledgement.setVisibility(View.VISIBLE);
            acknowledgement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the button's id and the page position; the other two arguments are
                    // null.
                    listener.onClicked(R.id.acknowledgement, null, null, position);
                }
            });
        } else {
            acknowledgement.setVisibility(View.GONE);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
