/*
 * A RecyclerView adapter that mixes subclass item rows with status rows. While the list is empty
 * it shows one full-screen row for loading, error or no data. Once items exist, a null entry at
 * the end of data acts as a footer row for loading, retry or end-of-list. current_Status picks
 * which status view is drawn, and setLoaded, deleteData, updateData and updateFilterData change it
 * after each load or edit. Requests for more data go out through LoadNewData, from the endless
 * scroll listener and the two retry buttons.
 */
package calnonex.android.recyclerViewComponents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.EndlessRecyclerViewScrollListener;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Status view types 1–6. Subclass item types from getViewType should use other values so they
     * do not collide.
     */
    private final int VIEW_TYPE_BIG_ERROR_SCREEN=1;
    private final int VIEW_TYPE_ADD_SMALL_RETRY_SCREEN=2;
    private final int VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM=3;
    private final int VIEW_TYPE_BIG_LOADING=4;
    private final int VIEW_TYPE_SMALL_LOADING=5;
    private final int VIEW_TYPE_SMALL_NOMOREITEM=6;

    /**
     * Holds one of the six constants above and decides how getItemViewType maps each position.
     */
    private int current_Status;
    /**
     * The caller's list is stored as given, so adds and removes here change that same list.
     */
    public List<T> data;
    private LoadNewData dataLoader;
    public ClickListenerInterface.ClickListener click;
    public Context context;

    /**
     * The last page number reported by the scroll listener. The small retry footer resends it.
     */
    int currentPage=0;

    public BaseRecyclerAdapter(RecyclerView recyclerView , List<T> items, LoadNewData dataLoader, boolean showScroll, ClickListenerInterface.ClickListener click) {
        // Runs before data is assigned, so at construction it only sets the loading status and
        // page 0; the caller's list is not cleared.
        resetAdapter();
        this.data =items;
        this.context=recyclerView.getContext();
        this.dataLoader=dataLoader;
        this.click=click;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        if (showScroll) {
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The page is recorded before forwarding, so a later small-retry tap can
                    // repeat it.
                    currentPage=page;
                    BaseRecyclerAdapter.this.dataLoader.onLoadMore(page,totalItemsCount);
                }
            });
        }
    }

    public void resetAdapter(){
         if(data!=null&&data.size()>0) {
             data.clear();
         }
        // The empty list plus BIG_LOADING status gives a single full-screen loading row.
        current_Status=VIEW_TYPE_BIG_LOADING;
        currentPage=0;
    }

    // a null entry marks the footer row, which shows the current status
    @Override
    public int getItemViewType(int position) {
        // In the three small states, only the null footer entry gets the status type and real
        // items go to getViewType. The full-screen states map every position to one type.
        switch (current_Status){
            case VIEW_TYPE_ADD_SMALL_RETRY_SCREEN:
                if(data.get(position) != null){
                    return getViewType(position);
                }else {
                    return VIEW_TYPE_ADD_SMALL_RETRY_SCREEN;
                }
            case VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM:
                return VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM;
            case VIEW_TYPE_BIG_LOADING:
                return VIEW_TYPE_BIG_LOADING;
            case VIEW_TYPE_SMALL_LOADING:
                if(data.get(position) != null){
                    return getViewType(position);
                }else {
                    return VIEW_TYPE_SMALL_LOADING;
                }
            case VIEW_TYPE_SMALL_NOMOREITEM:
                if(data.get(position) != null){
                    return getViewType(position);
                }else {
                    return VIEW_TYPE_SMALL_NOMOREITEM;
                }
            // Covers VIEW_TYPE_BIG_ERROR_SCREEN and any unexpected status value.
            default:
                return VIEW_TYPE_BIG_ERROR_SCREEN;
        }
    }

    public abstract int getViewType(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==VIEW_TYPE_SMALL_LOADING){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_small_loading_item, parent, false);
            return new VIEW_TYPE_SMALL_LOADINGViewHolder(view);
        }else if(viewType==VIEW_TYPE_BIG_LOADING){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_big_loading_item, parent, false);
            return new VIEW_TYPE_BIG_LOADINGViewHolder(view);
        } else if(viewType==VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_server_has_no_more_items, parent, false);
            return new VIEW_TYPE_BIG_SERVER_NO_MORE_ITEMViewHolder(view);
        }else if(viewType==VIEW_TYPE_ADD_SMALL_RETRY_SCREEN) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_small_loading_item_retry, parent, false);
            return new VIEW_TYPE_ADD_SMALL_RETRY_SCREENViewHolder(view);
        }else if(viewType==VIEW_TYPE_BIG_ERROR_SCREEN) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_big_loading_item_retry, parent, false);
            return new VIEW_TYPE_BIG_ERROR_SCREENViewHolder(view);
        }else if(viewType==VIEW_TYPE_SMALL_NOMOREITEM) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_small_no_more_item, parent, false);
            return new VIEW_TYPE_SMALL_NOMOREITEMViewHolder(view);

        }
        // Any view type other than the six status types reaches this null return.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,  int position) {
        if (holder instanceof VIEW_TYPE_SMALL_LOADINGViewHolder) {

        }else if(holder instanceof VIEW_TYPE_BIG_LOADINGViewHolder) {

        }else if(holder instanceof VIEW_TYPE_ADD_SMALL_RETRY_SCREENViewHolder) {
            ((VIEW_TYPE_ADD_SMALL_RETRY_SCREENViewHolder) holder).retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Myapp","Loading Data "+currentPage);
                    // The fragment treats a nonzero page as "download the next page", so this
                    // retries the failed page request.
                    dataLoader.onLoadMore(currentPage,0);
                }
            });
        }else if(holder instanceof VIEW_TYPE_BIG_ERROR_SCREENViewHolder) {
            ((VIEW_TYPE_BIG_ERROR_SCREENViewHolder) holder).retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("Myapp","Loading Data 0");
                    // Page 0 makes the fragment reset the adapter and its page counter instead of
                    // downloading.
                    dataLoader.onLoadMore(0,0);
                }
            });
        }else if(holder instanceof VIEW_TYPE_BIG_SERVER_NO_MORE_ITEMViewHolder) {

            VIEW_TYPE_BIG_SERVER_NO_MORE_ITEMViewHolder userViewHolder = (VIEW_TYPE_BIG_SERVER_NO_MORE_ITEMViewHolder) holder;
            userViewHolder.imageView.setImageDrawable(dataLoader.getNoDataImage());
            userViewHolder.textView.setText(dataLoader.getNoDataText());

        }
    }

    @Override
    public int getItemCount() {
        // Never 0, so an empty list still has one row to show the full-screen status.
        return (data!=null&&data.size()!=0)?data.size():1;
    }

    static class VIEW_TYPE_SMALL_LOADINGViewHolder extends RecyclerView.ViewHolder {

        public VIEW_TYPE_SMALL_LOADINGViewHolder(View view) {
            super(view);
        }
    }

    static class VIEW_TYPE_BIG_LOADINGViewHolder extends RecyclerView.ViewHolder {

        public VIEW_TYPE_BIG_LOADINGViewHolder(View view) {
            super(view);
        }
    }

    static class VIEW_TYPE_BIG_SERVER_NO_MORE_ITEMViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public VIEW_TYPE_BIG_SERVER_NO_MORE_ITEMViewHolder(View view) {
            super(view);
            imageView=(ImageView)view.findViewById(R.id.imageView);
            textView=(TextView)view.findViewById(R.id.textView);
        }
    }

    static class VIEW_TYPE_ADD_SMALL_RETRY_SCREENViewHolder extends RecyclerView.ViewHolder {
        public View retry;
        public VIEW_TYPE_ADD_SMALL_RETRY_SCREENViewHolder(View view) {
            super(view);
            retry=view.findViewById(R.id.retry);
        }
    }

    static class VIEW_TYPE_BIG_ERROR_SCREENViewHolder extends RecyclerView.ViewHolder {
        public View retry;
        public VIEW_TYPE_BIG_ERROR_SCREENViewHolder(View view) {
            super(view);
            retry=view.findViewById(R.id.retry);
        }
    }

    static class VIEW_TYPE_SMALL_NOMOREITEMViewHolder extends RecyclerView.ViewHolder {

        public VIEW_TYPE_SMALL_NOMOREITEMViewHolder(View view) {
            super(view);
        }
    }

    /**
     * On failure (status false) data is left unchanged and only the status changes: a retry footer
     * if items exist, else the full-screen error.
     */
    public void setLoaded( ArrayList<T> viewModels, Boolean status, Boolean _singleData) {
        if(!status){
            if(data.size()>0){
                current_Status=VIEW_TYPE_ADD_SMALL_RETRY_SCREEN;
                notifyDataSetChanged();
            }else{

                current_Status=VIEW_TYPE_BIG_ERROR_SCREEN;
                notifyDataSetChanged();
            }

        }else if(data.size()>0){
            // replace the trailing footer entry and append a new one after the page
            if(viewModels!=null&&viewModels.size()>0){
                current_Status=VIEW_TYPE_SMALL_LOADING;
                // Example: with data [a, b, null] and a page [c, d], removing the last entry gives
                // [a, b], and after adding the page and a new null it is [a, b, c, d, null].
                data.remove(data.size()-1);
                data.addAll(viewModels);
                data.add(null);
                notifyDataSetChanged();
            }else {
                // An empty later page just swaps the footer for a fresh null and marks the end of
                // the list.
                current_Status=VIEW_TYPE_SMALL_NOMOREITEM;
                data.remove(data.size()-1);
                data.addAll(viewModels);
                data.add(null);
                notifyDataSetChanged();
            }
        }else if(viewModels!=null&&viewModels.size()>0){
            current_Status=VIEW_TYPE_SMALL_LOADING;
            data.addAll(viewModels);
            // A single-page list gets no footer entry after its first page.
            if(!_singleData){
                data.add(null);
            }
            notifyDataSetChanged();
        }else {
            // An empty first page shows the full-screen "no data" row, filled from getNoDataImage
            // and getNoDataText.
            current_Status=VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM;
            notifyDataSetChanged();
        }
    }

    /**
     * position indexes data directly, footer entry included. Removing the last remaining entry
     * switches to the "no data" screen.
     */
    public void deleteData(int position){
        if(data!=null&&data.size()>0) {
            data.remove(position);
            if (data.size() == 0) {
                current_Status = VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM;
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Only the status changes here; data is not touched, and viewModels is checked only for
     * emptiness.
     */
    public void updateData( ArrayList<T> viewModels) {
        if(viewModels!=null&&viewModels.size()>0){
            current_Status=VIEW_TYPE_SMALL_LOADING;
            notifyDataSetChanged();
        }else {
            current_Status=VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole content with viewModels and adds no footer entry.
     */
    public void updateFilterData( ArrayList<T> viewModels) {
        data.clear();
        if(viewModels!=null&&viewModels.size()>0){
            current_Status=VIEW_TYPE_SMALL_LOADING;
            data.addAll(viewModels);
            notifyDataSetChanged();
        }else {
            current_Status=VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM;
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the pagination fragment. It is called to load a page and to supply the
     * content of the "no data" row.
     */
    public  interface LoadNewData {
        public void onLoadMore(int currentPage,int recordsSize);
        public Drawable getNoDataImage();
        public CharSequence getNoDataText();
    }
}
