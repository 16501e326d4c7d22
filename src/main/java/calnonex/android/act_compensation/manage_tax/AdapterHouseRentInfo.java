/*
 * Shows a list of house rent records in a RecyclerView, one row per HouseRentDetails, and turns
 * taps on a row into calls to a shared ClickListener. onBindViewHolder copies each record's fields
 * into the text views cached by UserViewHolder and shows the "na" string for any empty value. It
 * then stores the record's id and position on the holder. The holder's receipt and menu click
 * handlers read those stored values when clicked, and showPopup routes the view-details, edit and
 * delete menu items to the same listener. View types this adapter does not create are built and
 * bound by the base adapter.
 */
package calnonex.android.act_compensation.manage_tax;

import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterHouseRentInfo extends BaseRecyclerAdapter<HouseRentDetails>{





    /**
     * Goes on each side of the localized "to" word when the from and end dates are joined into the
     * duration label.
     */
    public static final String SPACE = " ";

    private static final String FORMAT = "%02d";

    int red_color;
    int green_color;
    int grey_color;



    /**
     * The only view type this adapter builds itself; getViewType returns it for every position.
     */
    public final int VIEW_TYPE_ITEM = 0;




    /**
     * The list, load callback and click listener go to the base adapter, which supplies the
     * context, data and click members used below.
     */
    public AdapterHouseRentInfo(RecyclerView recyclerView, List<HouseRentDetails> list, BaseRecyclerAdapter.LoadNewData initilizeLoading, ClickListenerInterface.ClickListener clickListener){
        super(recyclerView, list, initilizeLoading, false,  clickListener );
    }

    /**
     * Stores the three colour values; they stay 0 until this is called, since the constructor does
     * not set them.
     */
    public void setColors(int red_color, int green_color, int grey_color){
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than VIEW_TYPE_ITEM, so those types fall through to
        // the base adapter at the end.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case VIEW_TYPE_ITEM:
                // Passing false for attachToRoot lets RecyclerView attach the row itself while the
                // parent's layout params still apply.
                View baseView = LayoutInflater.from(context).inflate(R.layout.lay_item_houserent_info, parent, false);
                viewHolder = new UserViewHolder(baseView, click);
                break;
        }

        if(viewHolder != null)
            return viewHolder;
        return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public int getViewType(int position){
        // Only a default branch exists, so every position, including 0, maps to VIEW_TYPE_ITEM.
        switch (position){
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders made by the base adapter skip this block and are bound only by the super call at
        // the end.
        if(holder instanceof UserViewHolder){
            final UserViewHolder userHolder = (UserViewHolder) holder;
            HouseRentDetails rentDetails = data.get(position);



            // Starts empty so that if either timestamp fails to format, the empty check below
            // shows "na" instead of a partial label; on success the label reads "(<from date> <to>
            // <end date>)".
            String duration = "";
            try {
                duration = "(" + Constants.timeStampToDate(rentDetails.getFrom_timestamp(), Constants.DD_MMM_YY1) + SPACE + context.getResources().getString(R.string.to) + SPACE + Constants.timeStampToDate(rentDetails.getEnd_timestamp(), Constants.DD_MMM_YY1) + ")";
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!Constants.TextUtils_isEmpty(duration))
                userHolder.mDate.setText( duration );
            else
                userHolder.mDate.setText( context.getResources().getString(R.string.na) );

            // Amount, city, address and landlord name all follow the same rule: show the value
            // when the helper reports it non-empty, otherwise show the "na" string.
            if( !Constants.TextUtils_isEmpty(rentDetails.getAmount()) )
                userHolder.mAmount.setText( rentDetails.getAmount() );
            else
                userHolder.mAmount.setText( context.getResources().getString(R.string.na) );



            // No "na" case is needed here, because a record whose JSON lacked is_metro keeps the
            // default false and shows "no".
            if( rentDetails.isIs_metro() )
                userHolder.mMetroCity.setText( context.getResources().getString(R.string.yes) );
            else
                userHolder.mMetroCity.setText( context.getResources().getString(R.string.no) );



            if( !Constants.TextUtils_isEmpty(rentDetails.getCity()) )
                userHolder.mCity.setText( rentDetails.getCity() );
            else
                userHolder.mCity.setText( context.getResources().getString(R.string.na) );



            if( !Constants.TextUtils_isEmpty(rentDetails.getAddress()) )
                userHolder.mAddress.setText( rentDetails.getAddress() );
            else
                userHolder.mAddress.setText( context.getResources().getString(R.string.na) );



            if( !Constants.TextUtils_isEmpty(rentDetails.getLandlord_name()) )
                userHolder.mLandlordName.setText( rentDetails.getLandlord_name() );
            else
                userHolder.mLandlordName.setText( context.getResources().getString(R.string.na) );



            // A receipt name makes the field look like an active link, with the button colour and
            // enabled; without one it shows "na" in grey and is disabled.
            if( !Constants.TextUtils_isEmpty(rentDetails.getProof_name()) ) {
                userHolder.mRentReceipt.setText( rentDetails.getProof_name() );
                userHolder.mRentReceipt.setTextColor( context.getResources().getColor(R.color.button_color) );
                userHolder.mRentReceipt.setEnabled( true );
            }
            else {
                userHolder.mRentReceipt.setText(context.getResources().getString(R.string.na));
                userHolder.mRentReceipt.setTextColor( context.getResources().getColor(R.color.text_grey) );
                userHolder.mRentReceipt.setEnabled( false );
            }




            // Holders are recycled, so the id and position must be rewritten on every bind;
            // otherwise the click handlers would report the row that the holder showed earlier.
            userHolder._id = rentDetails.get_id();
            userHolder.position = position;
        }
        // Runs for every holder after this adapter's own binding, so the base adapter can add its
        // own handling.
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder{


        TextView mDate;
        TextView mAmount;
        TextView mMetroCity;
        TextView mCity;
        TextView mAddress;
        TextView mLandlordName;
        TextView mRentReceipt;

        /**
         * The listeners read _id and position when clicked, not when the holder is built, so they
         * always see the values from the latest bind.
         */
        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);

            mDate = (TextView) itemView.findViewById(R.id.date);
            mAmount = (TextView) itemView.findViewById(R.id.amount);
            mMetroCity = (TextView) itemView.findViewById(R.id.metro_city);
            mCity = (TextView) itemView.findViewById(R.id.city);
            mAddress = (TextView) itemView.findViewById(R.id.address);
            mLandlordName = (TextView) itemView.findViewById(R.id.landlord_name);
            mRentReceipt = (TextView) itemView.findViewById(R.id.rent_receipt);

            // The receipt view's own id is sent as the action code, so the listener can tell a
            // receipt tap from the menu actions.
            mRentReceipt.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked( v.getId(), _id, UserViewHolder.this, position);
                }
            } );


            // The base holder supplies the menu view; tapping it opens the edit, view and delete
            // popup anchored to that view.
            getMenuView().setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v,_id, click, UserViewHolder.this, position);
                }
            } );
        }

        @Override
        public void handle(int type, boolean err) {

        }
    }



    /**
     * Static so that it needs no adapter instance; the holder is passed in as handler and is
     * handed back to the listener together with the id and position.
     */
    public static void showPopup(View anchor, final String _id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int position){
        PopupMenu popup;
        popup = new PopupMenu(anchor.getContext(), anchor);

        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.popup_expense, popup.getMenu());
        // getMenu is typed as the Menu interface, so the cast is guarded; on a MenuBuilder, item
        // icons are switched on so they show in the popup.
        if(popup.getMenu() instanceof MenuBuilder){
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }
        popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Each known item is forwarded with its own id as the action code and returns true
                // to mark the tap handled; any other item returns false.
                int itemId = item.getItemId();
                if (itemId == R.id.view_details) {
                    click.onClicked( R.id.view_details, _id, handler, position);
                    return true;
                }
                if (itemId == R.id.edit) {
                    click.onClicked(R.id.edit, _id, handler, position);
                    return true;
                }
                if (itemId == R.id.delete) {
                    click.onClicked(R.id.delete, _id, handler, position);
                    return true;
                }
                return false;
            }
        } );
        popup.show();
    }



}
