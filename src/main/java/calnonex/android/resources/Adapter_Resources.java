/*
 * Renders resource rows for files and folders on top of BaseResourcesRecyclerAdapter, which keeps
 * the list and the loading, error and no-data state and picks each row's view type. Item rows get
 * their own layouts and holders here, while the base class creates and binds the status rows. Each
 * holder keeps the bound item's _id and position in fields, so its menu listener, set once in the
 * constructor, reads the current values at click time. showPopup passes those values and the
 * holder itself to the shared ClickListener, which can then call handle() back on that holder.
 */
package calnonex.android.resources;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Resources extends BaseResourcesRecyclerAdapter {

    int green_color;
    int red_color;
    int orange_color;

    public Adapter_Resources(RecyclerView recyclerView, List<Class_FileOrFolder> list, LoadNewData dataLoader, ClickListenerInterface.ClickListener click) {
        // Passes false for enable_on_scroll_load, so no endless-scroll listener is attached and
        // further loads come only from the base class's retry buttons calling the data loader.
        super(recyclerView, list, dataLoader, false,click);
    }

    public void setColors(int green_color, int red_color, int orange_color)
    {

        this.green_color = green_color;
        this.red_color = red_color;
        this.orange_color = orange_color;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only the two item types are built here; the status row types fall through to the base
        // class, which inflates them and returns null for any other value.
        if (i == VIEW_TYPE_ITEM_FILE) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.adapt_card_resources_file, viewGroup, false);
            return new FileViewHolder(viewItem,click);
        } else if (i == VIEW_TYPE_ITEM_FOLDER) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.adapt_card_resources_folder, viewGroup, false);
            return new FolderViewHolder(viewItem,click);
        }
        return super.onCreateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {

        if (holder_ instanceof FileViewHolder) {

            FileViewHolder holder = (FileViewHolder)holder_;
            // The cast relies on getItemViewType choosing the file type only for entries whose
            // isFile() is true, so those entries must be Class_File instances.
            Class_File item = (Class_File)data.get(position);
            // Position and _id are rewritten on every bind because holders are recycled; the menu
            // listener reads these fields when it is clicked, not when it was created.
            holder.position = position;
            holder._id =  item.get_id();
            holder.file_name.setText(item.getDisplay_name());
            holder.file_type.setText(item.getFile_type());
            holder.updated_at.setText(item.getUpdated_at());
            holder.size.setText(item.getFileSize());
            holder.owner.setText(item.getPoc_name());

        } else if (holder_ instanceof FolderViewHolder) {

            FolderViewHolder holder = (FolderViewHolder)holder_;
            Class_Folder item = (Class_Folder) data.get(position);
            holder.position = position;
            holder._id =  item.get_id();
            holder.folder_name.setText(item.getDisplay_name());
            holder.updated_at.setText(item.getUpdated_at());
            holder.size.setText(item.getFolder_size());
            holder.owner.setText(item.getPoc_name());
            // Shows the subfolder and file counts in parentheses; for example, 3 subfolders and 5
            // files give "(3, 5)".
            holder.sub_folders.setText("("+item.getSubfolder_count()+", "+item.getFile_count()+")");

        }
        // Status rows are bound through this call, and item holders match none of the base class's
        // checks because they are not its nested holder types.
        super.onBindViewHolder(holder_,position);
    }

    static class FolderViewHolder extends AbstractRecyclerViewHolder {

        public TextView folder_name;
        public TextView sub_folders;
        public TextView updated_at;
        public TextView owner;
        public TextView size;
        public ImageView image;

        public FolderViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            this.folder_name = (TextView) v.findViewById(R.id.folder_name);
            this.sub_folders = (TextView) v.findViewById(R.id.sub_folders);
            this.updated_at = (TextView) v.findViewById(R.id.updated_at);
            this.owner = (TextView) v.findViewById(R.id.owner);
            this.size = (TextView) v.findViewById(R.id.size);
            this.image = (ImageView) v.findViewById(R.id.image);

            // The holder itself is passed as the HandleModifyOrCancel handler, so whoever handles
            // the menu choice can call handle() back on this row.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showPopup(v, _id, click, FolderViewHolder.this, position);
                }
            });
        }

        /**
         * Reacts only to the cancel key, by hiding the row's menu view; the boolean value and
         * every other key are ignored.
         */
        @Override
        public void handle(int key, boolean value) {

            if (key == R.id.menu_cancel_request) {
                getMenuView().setVisibility(View.INVISIBLE);
            }
        }
    }

    static class FileViewHolder extends AbstractRecyclerViewHolder {

        public TextView file_name;
        public TextView file_type;
        public TextView updated_at;
        public TextView owner;
        public TextView size;
        public ImageView image;

        public FileViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            this.file_name = (TextView) v.findViewById(R.id.file_name);
            this.file_type = (TextView) v.findViewById(R.id.file_type);
            this.updated_at = (TextView) v.findViewById(R.id.updated_at);
            this.owner = (TextView) v.findViewById(R.id.owner);
            this.size = (TextView) v.findViewById(R.id.size);
            this.image = (ImageView) v.findViewById(R.id.image);

            getMenuView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showPopup(v, _id, click, FileViewHolder.this, position);
                }
            });
        }

        @Override
        public void handle(int key, boolean value)
        {
            if (key == R.id.menu_cancel_request)
            {
                getMenuView().setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Builds a popup anchored at v from the modify/cancel menu and forwards the chosen item id,
     * together with _id, handler and position, to click. Returning true marks the item as
     * consumed, and any other item id returns false.
     */
    public static void showPopup(View v, String _id, ClickListenerInterface.ClickListener click, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.modify_cancel_req, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.menu_modify_request) {
                    click.onClicked(R.id.menu_modify_request,_id, handler,position);
                    return true;
                }
                if (itemId == R.id.menu_cancel_request) {
                    click.onClicked(R.id.menu_cancel_request,_id, handler,position);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }
}
