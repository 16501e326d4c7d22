/*
 * Binds a conversation's comment JSON objects to recycled cards in a RecyclerView, using the data
 * list, context and click listener inherited from BaseRecyclerAdapter. Each bind fills commenter
 * name, date and text (NA when missing) and colours a marker view by comment_type. It also resets
 * the commenter picture and loads it with Picasso, and rebuilds a list of tappable attachment
 * names. Attachment taps go to the shared click listener with an encoded tag, and the holder is
 * then passed to the base class bind.
 */
package calnonex.android.helpdesk_man;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Help_Desk_Conversation extends BaseRecyclerAdapter<JSONObject> {

    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Parsed once per adapter. blue_app_color colours attachment names; the others are backgrounds
     * for the marker view.
     */
    int blue_tint = Color.parseColor("#180C67A0");
    int blue_app_color = Color.parseColor("#034683");
    int white = Color.parseColor("#ffffff");
    int red_color = Color.parseColor("#18A0670C");

    // constructor
    public Adapter_Help_Desk_Conversation(RecyclerView mRecyclerView, List<JSONObject> data, LoadNewData loadMore, boolean sortable, ClickListenerInterface.ClickListener click) {
        super(mRecyclerView, data, loadMore, sortable, click);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            //InflaterRootLayout
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_helpdesk_convers, parent, false);
            return new UserViewHolder(v, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject item = data.get(position);
            UserViewHolder userViewHolder = ((UserViewHolder) holder);
            try {
                userViewHolder.name.setText(item.getString("comment_by"));
            } catch (JSONException e) {
                userViewHolder.name.setText(context.getString(R.string.na));
            }
            try {
                userViewHolder.post_date.setText(item.getString("comment_on"));
            } catch (JSONException e) {
                userViewHolder.post_date.setText(context.getString(R.string.na));
            }
            try {
                userViewHolder.comment.setText(item.getString("comment"));
            } catch (JSONException e) {
                userViewHolder.comment.setText(context.getString(R.string.na));
            }
            // Reset to white first because holders are recycled. comment_type 1 then uses
            // blue_tint, 3 uses red_color, and any other or missing type stays white.
            userViewHolder.legend_color.setBackgroundColor(white);
            try {
                int comment_type = item.getInt("comment_type");
                if (comment_type == 1) {
                    userViewHolder.legend_color.setBackgroundColor(blue_tint);
                }
                if (comment_type == 3) {
                    userViewHolder.legend_color.setBackgroundColor(red_color);
                }
            } catch (JSONException e) {
            }
            // The default picture is set before any load, so a recycled card never shows the
            // previous commenter while Picasso fetches.
            userViewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
            try {
                // The image is tagged with the commenter's _id, or "" when the detail object or id
                // is missing.
                userViewHolder.profile_image.setTag(item.getJSONObject("comment_by_detail").getString("_id"));
            } catch (JSONException e) {
                userViewHolder.profile_image.setTag("");
            }
            String profile_pic;
            try {
                profile_pic = item.getJSONObject("comment_by_detail").getString("profile_pic");
            } catch (JSONException e) {
                profile_pic = context.getString(R.string.na);
            }
            // Picasso shows the default drawable as placeholder. Any exception from the load call
            // is swallowed, leaving the default picture.
            if (!Constants.TextUtils_isEmpty(profile_pic)) {
                try {
                    Picasso.with(userViewHolder.profile_image.getContext()).load(profile_pic).placeholder(R.drawable.dashboardprofile).into(userViewHolder.profile_image);
                } catch (Exception e) {
                }
            }
            // The comment id is used in every attachment tag; when missing it stays "", giving a
            // tag such as "log.txt||||||||/a2".
            String id = "";
            try {
                id = item.getString("id");
            } catch (JSONException e) {
            }
            // Old attachment entries are removed because the container is reused across items.
            userViewHolder.attach_view.removeAllViews();
            JSONArray reply_attachment = null;
            try {
                reply_attachment = item.getJSONArray("reply_attachment");
                if (reply_attachment.length() > 0) {
                    for (int index = 0; index < reply_attachment.length(); index++) {
                        try {
                            TextView tv = new TextView(context);
                            tv.setTextColor(blue_app_color);
                            // A missing attachment_name throws before the entry is added, so that
                            // attachment is skipped.
                            String name = reply_attachment.getJSONObject(index).getString("attachment_name");
                            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tv.setText(name);
                            userViewHolder.attach_view.addView(tv);
                            // Tag format is name, the separator, comment id, "/", attachment id;
                            // e.g. "log.txt", "c7" and "a2" give "log.txt||||||||c7/a2". The entry
                            // is already added above, so a missing attachment id leaves the name
                            // visible but without a tag or listener.
                            tv.setTag(name+"||||||||"+id+"/"+reply_attachment.getJSONObject(index).getString("id"));
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The attachment container id, the tag string, null and 9999
                                    // are handed to the adapter's shared listener.
                                    click.onClicked(R.id.attachment_lay,(String) v.getTag(),null,9999);
                                }
                            });
                        } catch (JSONException e) {
                        }
                    }
                    // The container is shown only when at least one entry was added; an empty,
                    // missing or fully skipped list hides it.
                    if (userViewHolder.attach_view.getChildCount() > 0) {
                        userViewHolder.attach_view.setVisibility(View.VISIBLE);
                    }
                    else {
                        userViewHolder.attach_view.setVisibility(View.GONE);
                    }
                } else {
                    userViewHolder.attach_view.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                userViewHolder.attach_view.setVisibility(View.GONE);
            }
            userViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    // The ViewHolder for the items of the recycler_view.
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView attachment;
        public View legend_color;
        public TextView name;
        public TextView post_date;
        public TextView comment;
        public ImageView profile_image;
        public LinearLayout attach_view;

        /**
         * The view ids here are looked up in adapt_card_helpdesk_convers, the layout inflated for
         * VIEW_TYPE_ITEM.
         */
        public UserViewHolder(View view, ClickListenerInterface.ClickListener clickListener) {
            super(view, clickListener);
            legend_color = view.findViewById(R.id.legend_color);
            name = (TextView) view.findViewById(R.id.name);
            post_date = (TextView) view.findViewById(R.id.post_date);
            comment = (TextView) view.findViewById(R.id.comment);
            profile_image = (ImageView) view.findViewById(R.id.profile_image);
            attach_view = (LinearLayout) view.findViewById(R.id.attachment_lay);
            attach_view = (LinearLayout) view.findViewById(R.id.attachment_lay);
            // The holder itself is registered as the click listener of the attachment container.
            attach_view.setOnClickListener(this);
        }

        @Override
        public void handle(int position, boolean isSelected) {
            // no selection handling for these items
        }
    }

}
