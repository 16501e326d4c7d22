/*
 * Supplies a RecyclerView adapter that shows either one full-screen status row or a list of file
 * and folder entries with an optional footer row, chosen from current_Status and the list
 * contents. The list may end in a null entry, which getItemViewType turns into the footer matching
 * the status: loading, retry or no more items. setLoaded takes every result and moves the adapter
 * between states, and resetAdapter returns it to the full-screen loader. Item rows are left to
 * subclasses, while status rows are built and bound here, with retry taps and no-data content
 * going through the LoadNewData callbacks.
 */
package calnonex.android.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public abstract class BaseResourcesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Status and row type codes share one numbering: 0 to 5 are states that current_Status can
     * hold and also status row types, while 6 and 7 are only item row types.
     */
    private final int VIEW_TYPE_BIG_ERROR_SCREEN = 0;
    private final int VIEW_TYPE_ADD_SMALL_RETRY_SCREEN = 1;
    private final int VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM = 2;
    private final int VIEW_TYPE_BIG_LOADING = 3;
    private final int VIEW_TYPE_SMALL_LOADING = 4;
    private final int VIEW_TYPE_SMALL_NOMOREITEM = 5;
    public final int VIEW_TYPE_ITEM_FILE = 6;
    public final int VIEW_TYPE_ITEM_FOLDER = 7;

    private LoadNewData dataLoader;
    public Context context;

    private int current_Status;
    /**
     * Holds the last page number reported by the endless-scroll listener; the retry buttons pass
     * it back to the loader.
     */
    int currentPage = 0;

    public List<Class_FileOrFolder> data;
    public ClickListenerInterface.ClickListener click;
    public BaseResourcesRecyclerAdapter(RecyclerView recyclerView, List<Class_FileOrFolder> list, LoadNewData dataLoader, boolean enable_on_scroll_load , ClickListenerInterface.ClickListener click) {
        // Runs before data is assigned, so it only sets the loading state and page 0 and leaves
        // the caller's list untouched.
        resetAdapter();
        this.data = list;
        context = recyclerView.getContext();
        this.dataLoader = dataLoader;

        this.click = click;


        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // When enabled, reaching the end of the list records the page and asks the loader for
        // more.
        if (enable_on_scroll_load) {
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    currentPage = page;
                    BaseResourcesRecyclerAdapter.this.dataLoader.onLoadMore(page, totalItemsCount);
                }
            });
        }
    }

    /**
     * This resets the adapter to its loading state, so that it would try and start loading initial values
     */
    public void resetAdapter() {

        // Clears the shared list in place rather than replacing it, so anyone holding the same
        // list sees it emptied.
        if (data != null) {
            data.clear();
        }
        current_Status = VIEW_TYPE_BIG_LOADING;
        currentPage = 0;
    }


    @Override
    public int getItemViewType(int position) {

        int itemType;
        // The full-screen loading and no-data states return the same type for every position.
        if (current_Status == VIEW_TYPE_BIG_LOADING) {
            return VIEW_TYPE_BIG_LOADING;
        } else if (current_Status == VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM) {
            return VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM;
        } else if (current_Status == VIEW_TYPE_ADD_SMALL_RETRY_SCREEN) {
            if (data.get(position) != null) {
                if (data.get(position).isFile()) {
                    itemType = VIEW_TYPE_ITEM_FILE;
                } else {
                    itemType = VIEW_TYPE_ITEM_FOLDER;
                }
            } else {
                itemType = VIEW_TYPE_ADD_SMALL_RETRY_SCREEN;
            }
            return itemType;
        } else if (current_Status == VIEW_TYPE_SMALL_NOMOREITEM) {
            if (data.get(position) == null) {
                return VIEW_TYPE_SMALL_NOMOREITEM;
            } else {
                if (data.get(position).isFile()) {
                    itemType = VIEW_TYPE_ITEM_FILE;
                } else {
                    itemType = VIEW_TYPE_ITEM_FOLDER;
                }
            }
            return itemType;
        } else if (current_Status == VIEW_TYPE_SMALL_LOADING) {
            if (data.get(position) == null) {
                return VIEW_TYPE_SMALL_LOADING;
            } else {
                if (data.get(position).isFile()) {
                    itemType = VIEW_TYPE_ITEM_FILE;
                } else {
                    itemType = VIEW_TYPE_ITEM_FOLDER;
                }
            }
            return itemType;
        } else {
            return VIEW_TYPE_BIG_ERROR_SCREEN;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Only status rows are inflated here; subclasses must create the file and folder types
        // themselves, because those types otherwise get null.
        if (i == VIEW_TYPE_SMALL_LOADING) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_small_loading_item, viewGroup, false);
            return new SmallLoadingViewHolder(viewItem);
        } else if (i == VIEW_TYPE_BIG_LOADING) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_big_loading_item, viewGroup, false);
            return new BigLoadingViewHolder(viewItem);
        } else if (i == VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_server_has_no_more_items, viewGroup, false);
            return new BigServerNoMoreItemViewHolder(viewItem);
        } else if (i == VIEW_TYPE_ADD_SMALL_RETRY_SCREEN) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_small_loading_item_retry, viewGroup, false);
            return new AddSmallRetryScreenViewHolder(viewItem);
        } else if (i == VIEW_TYPE_BIG_ERROR_SCREEN) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_big_loading_item_retry, viewGroup, false);
            return new BigErrorScreenViewHolder(viewItem);
        } else if (i == VIEW_TYPE_SMALL_NOMOREITEM) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_small_no_more_item, viewGroup, false);
            return new SmallNoMoreItemViewHolder(viewItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        if (holder_ instanceof SmallLoadingViewHolder) {
        } else if (holder_ instanceof BigLoadingViewHolder) {
        } else if (holder_ instanceof AddSmallRetryScreenViewHolder) {
            // Both retry buttons ask the loader again, with the last known page and a total count
            // of 0.
            AddSmallRetryScreenViewHolder holder = (AddSmallRetryScreenViewHolder)holder_;
            holder.retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataLoader.onLoadMore(currentPage, 0);
                }
            });
        } else if (holder_ instanceof BigErrorScreenViewHolder) {
            BigErrorScreenViewHolder holder = (BigErrorScreenViewHolder)holder_;
            holder.retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataLoader.onLoadMore(currentPage, 0);
                }
            });
        } else if (holder_ instanceof BigServerNoMoreItemViewHolder) {
            // The no-data image and text come from the loader, so each screen can supply its own.
            BigServerNoMoreItemViewHolder holder = (BigServerNoMoreItemViewHolder)holder_;
            holder.imageView.setImageDrawable(dataLoader.getNoDataImage());
            holder.textView.setText(dataLoader.getNoDataText());
        }
    }

    static class BigLoadingViewHolder extends RecyclerView.ViewHolder {
        public BigLoadingViewHolder(View v) {
            super(v);

        }
    }

    static class SmallLoadingViewHolder extends RecyclerView.ViewHolder {
        public SmallLoadingViewHolder(View v) {
            super(v);
        }
    }


    static class AddSmallRetryScreenViewHolder extends RecyclerView.ViewHolder {

        public View retry;

        public AddSmallRetryScreenViewHolder(View v) {
            super(v);
            this.retry = v.findViewById(R.id.retry);
        }
    }

    static class BigServerNoMoreItemViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView imageView;

        public BigServerNoMoreItemViewHolder(View v) {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.imageView);
            this.textView = (TextView) v.findViewById(R.id.textView);

        }
    }

    static class BigErrorScreenViewHolder extends RecyclerView.ViewHolder {

        public View retry;

        public BigErrorScreenViewHolder(View v) {
            super(v);
            this.retry = v.findViewById(R.id.retry);
        }
    }

    static class SmallNoMoreItemViewHolder extends RecyclerView.ViewHolder {
        public SmallNoMoreItemViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list still yields one row so that the full-screen status view shows;
        // otherwise the count includes any null footer entry.
        return data == null || data.size() == 0 ? 1 : data.size();
    }


    /**
     * A failed load keeps the items already loaded and shows a retry footer if there are any;
     * otherwise it shows the full-screen error.
     */
    public void setLoaded(ArrayList<Class_FileOrFolder> items_from_server, Boolean is_success, Boolean singlePageData) {

        if (is_success == false) {

            if (data.size() > 0) {
                current_Status = VIEW_TYPE_ADD_SMALL_RETRY_SCREEN;
                notifyDataSetChanged();
            } else {
                current_Status = VIEW_TYPE_BIG_ERROR_SCREEN;
                notifyDataSetChanged();
            }

        } else  {

            // Appending to a non-empty list removes its last entry, expected to be the null
            // footer, before adding the page and a new footer. For example, [a, b, null] plus [c,
            // d] gives [a, b, c, d, null] in the small-loading state, while an empty or null page
            // gives [a, b, null] in the no-more-items state.
            if (data.size() > 0) {

                if (items_from_server == null ||  items_from_server.size() <= 0) {
                    current_Status = VIEW_TYPE_SMALL_NOMOREITEM;
                    data.remove(data.size() - 1);
                    if (items_from_server != null) {
                        data.addAll(items_from_server);
                    }
                    data.add(null);
                    notifyDataSetChanged();
                } else {
                    current_Status = VIEW_TYPE_SMALL_LOADING;
                    data.remove(data.size() - 1);
                    data.addAll(items_from_server);
                    data.add(null);
                    notifyDataSetChanged();
                }

            } else {
                // On a first load, receiving nothing shows the full-screen no-data row. Otherwise
                // the items are added with a null loading footer only when singlePageData is
                // false, so a single page ends without a footer.
                if (items_from_server == null ||  items_from_server.size() <= 0) {
                    current_Status = VIEW_TYPE_BIG_SERVER_NO_MORE_ITEM;
                    notifyDataSetChanged();
                } else {
                    current_Status = VIEW_TYPE_SMALL_LOADING;
                    data.addAll(items_from_server);
                    if (!singlePageData) {
                        data.add(null);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Callbacks the adapter needs from its owner: more data for scrolling and retries, and the
     * content of the no-data screen.
     */
    public interface LoadNewData {
        void onLoadMore(int currentPage, int totalCount);

        Drawable getNoDataImage();

        CharSequence getNoDataText();
    }
}
