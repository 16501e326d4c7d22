/*
 * Runs the knowledge base screen: onCreate builds the toolbar, the empty list_item and backStack,
 * and a RecyclerView adapter over list_item, then hands the adapter and the top-level title to
 * setURLAndAdapter. Row taps reach onClicked, which uses the tapped position to pick the row from
 * list_item, so that list and the adapter must keep one order. Files leave for DocumentsViewer
 * with a built link; folders go through clearAndReloadData with their id and name.
 */
package calnonex.android.resources;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.webView.DocumentsViewer;

/**
 * The knowledge base: the company's folders and files. Tapping a folder lists it; tapping a file
 * opens it in the document viewer. Back goes up one folder.
 */
public class Resources extends BaseResources implements ClickListenerInterface.ClickListener {
    RecyclerView rvItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lay_resources);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.knowledge_base));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // setURLAndAdapter needs these three before its first response arrives.
        list_item = new ArrayList<>();
        backStack = new ArrayList<>();
        path_view = (PathHorizontalScrollView) findViewById(R.id.path_view);

        rvItems = (RecyclerView) findViewById(R.id.listview);
        Adapter_Resources adapter = new Adapter_Resources(rvItems, list_item, this, this);
        adapter.setColors(getResources().getColor(R.color.graph_green_color), getResources().getColor(R.color.graph_red_color), getResources().getColor(R.color.graph_orange_color));
        rvItems.setAdapter(adapter);
        // The top level has no folder id, so the list url gets no path segment.
        setURLAndAdapter(APIConstants.RESOURCES_LIST, adapter, "", getString(R.string.knowledge_base), true);
    }

    @Override
    public void trackerCode() {
        // Logs the screen, then sends it as a screen view under a client id made of the company
        // name and user email joined by a dash, and names it for analytics too.
        Log.i("Analytics", getCompanyName() + " Screen: Resources Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Resources Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Resources Page", null);
    }

    @Override
    public void onClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        // Only taps on the row's main layout act; taps on other views of the row, and the _id and
        // handler arguments, are ignored.
        if (viewId != R.id.main_layout) {
            return;
        }
        Class_FileOrFolder item = list_item.get(position);
        if (item.isFile()) {
            Class_File file = (Class_File) item;
            // The viewer gets the token without its first seven characters ("Bearer "), as the
            // other file links do.
            String url = APIConstants.RESOURCES_VIEW + file.get_id() + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
            Intent intent = new Intent(this, DocumentsViewer.class);
            intent.putExtra(Constants.EXTRA_PARAM, url);
            String name = file.getDisplay_name();
            // Example: "plan.v2.pdf" gives "pdf" as the type extra; "notes" (-1) and ".env" (0)
            // add none, and "draft." adds an empty one.
            int pos = name.lastIndexOf('.');
            if (pos > 0) {
                intent.putExtra(Constants.EXTRA_PARAM_1, name.substring(pos + 1));
            }
            startActivity(intent);
        } else {
            Class_Folder folder = (Class_Folder) item;
            // Folder taps stay on this screen and reload the list in place with the folder's id
            // and name.
            clearAndReloadData(folder.get_id(), folder.getDisplay_name());
        }
    }

    @Override
    public void onLongClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the whole screen at once, whatever folder is shown.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
