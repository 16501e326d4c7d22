/*
 * Builds one orientation task row from a task JSON object, appends it to a given LinearLayout, and
 * lets the user open the task's document and video links. The four-argument constructor stores the
 * context, target list and JSON, then calls inItView. inItView inflates the row, fills it, wires
 * the link icons to onClick and adds the row to the list. Each link icon keeps its links as JSON
 * array text in its tag; onClick parses that text and either opens the single link or lists
 * several in a popup. openLinks hands a URL to the system as a view intent.
 */
package calnonex.android.act_orientation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

public class TaskItemLay extends FrameLayout implements View.OnClickListener {
    Context context;
    LinearLayout list_view;
    JSONObject object;

    /**
     * These framework constructors leave the fields null and build no row.
     */
    public TaskItemLay(Context context) {
        super(context);
    }

    public TaskItemLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TaskItemLay(Context context, LinearLayout list_view, JSONObject object) {
        super(context);
        this.context = context;
        this.list_view = list_view;
        this.object = object;
        inItView();
    }

    private void inItView() {

        // The row is inflated on its own and added to list_view, not to this FrameLayout.
        View view = View.inflate(getContext(), R.layout.orientation_task_list_item, null);
        TextView task_name = view.findViewById(R.id.task_name);
        TextView date = view.findViewById(R.id.date);
        TextView time = view.findViewById(R.id.time);
        ImageView documents = view.findViewById(R.id.documents);
        ImageView videos = view.findViewById(R.id.videos);
        TintImageView profile_image = view.findViewById(R.id.profile_image);
        TextView data_1 = view.findViewById(R.id.chip_data_1);
        TextView data_2 = view.findViewById(R.id.chip_data_2);
        LinearLayout lay_links = view.findViewById(R.id.lay_links);
        LinearLayout lay_poc = view.findViewById(R.id.lay_poc);
        FrameLayout done = view.findViewById(R.id.status_done);

        try {

            boolean last_working_date = object.optBoolean("last_working_date");
            boolean joining_date = object.optBoolean("joining_date");
            int opt_status = object.optInt("status");
            // Status 2 shows the done overlay. Any other value, including a missing status read as
            // 0, hides it.
            if (opt_status == 2) {
                done.setVisibility(VISIBLE);
            } else {
                done.setVisibility(GONE);
            }
            // Joining-day and last-working-day tasks show only name, date and start time, with the
            // links and point-of-contact panels hidden.
            if (last_working_date || joining_date) {
                task_name.setText(object.optString("task_name"));
                date.setText(object.optString("date"));
                time.setText(object.optString("start_time"));


                lay_links.setVisibility(View.GONE);
                lay_poc.setVisibility(View.GONE);

            } else {
                task_name.setText(object.optString("task_name"));
                date.setText(object.optString("date"));
                // A start time shorter than ten characters, such as "10:30 AM", is shown. A longer
                // value leaves the time text as inflated.
                if (object.optString("start_time").length() < 10) {
                    time.setText(object.optString("start_time"));
                }

                // The tags hold the link arrays as text for onClick to parse later.
                documents.setTag(object.optJSONArray("task_document_link").toString());
                videos.setTag(object.optJSONArray("task_video_link").toString());

                JSONObject poc_details = object.optJSONObject("poc_details");

                // Picasso shows the placeholder drawable until the profile picture loads.
                Picasso.with(context).load(poc_details.optString("profile_pic")).placeholder(R.drawable.dashboardprofile).into(profile_image);
                data_1.setText(poc_details.optString("full_name"));
                data_2.setText(poc_details.optString("personal_profile_employee_code"));

                lay_links.setVisibility(View.VISIBLE);
                lay_poc.setVisibility(View.VISIBLE);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines run even if filling failed above, such as on a missing link array or contact
        // object, so a row may be added with only some fields set.
        documents.setOnClickListener(this);
        videos.setOnClickListener(this);

        list_view.addView(view);

        showAnim(view);
    }

    private void showAnim(View view) {

        // A full 360-degree turn about the Y axis ends where it began, so the row is left
        // unrotated.
        view.animate().rotationYBy(360).start();
    }

    @Override
    public void onClick(View view) {
        try {

            Object tag = view.getTag();
            // A missing tag counts as an empty list, which leads to the toast below.
            JSONArray array = tag == null ? new JSONArray() : new JSONArray(tag.toString());
            if (array.length() > 0) {
                // One link opens directly; two or more are offered in a popup.
                if (array.length() == 1) {
                    openLinks(array.getJSONObject(0).optString("url"));
                } else {
                    showPopup(view, array);
                }

            } else {
                Constants.Toast(context, "No Links are provided");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showPopup(View v, JSONArray array) {
        PopupMenu popup = new PopupMenu(context, v);
        for (int i = 0; i < array.length(); i++) {
            try {
                // Menu titles are the URLs themselves, and the click handler opens whichever title
                // was picked. An entry that cannot be read as an object is skipped.
                popup.getMenu().add(array.getJSONObject(i).optString("url")).setCheckable(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                openLinks(item.getTitle().toString());

                return false;
            }
        });

        popup.show();
    }

    /**
     * Any failure to parse the URL or to start an activity for it shows a toast instead of
     * propagating.
     */
    private void openLinks(String url) {
        try {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browse);

        } catch (Exception e) {
            Constants.Toast(context, "No Links are provided/Not a valid link");
        }
    }
}
