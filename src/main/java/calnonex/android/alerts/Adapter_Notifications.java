package calnonex.android.alerts;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.PicassoImageGetter;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;

public class Adapter_Notifications extends BaseRecyclerAdapter<JSONObject> {

    long curr_date;
    final public int VIEW_TYPE_ITEM = 0;
    int unReadColor, readColor;

    public Adapter_Notifications(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadMoreHandler, boolean isLoadMoreEnabled) {
        super(recyclerView, data, loadMoreHandler, isLoadMoreEnabled, null);
        curr_date = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public void setColors(int unReadColor, int readColor) {
        this.unReadColor = unReadColor;
        this.readColor = readColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_notification, parent, false);
            return new Adapter_Notifications.UserViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Adapter_Notifications.UserViewHolder) {

            final JSONObject jsonObject = data.get(position);
            final Adapter_Notifications.UserViewHolder userViewHolder = (Adapter_Notifications.UserViewHolder) holder;

            try {
                Spanned html_string;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    html_string = Html.fromHtml(jsonObject.getString("message"), Html.FROM_HTML_MODE_LEGACY,
                            new PicassoImageGetter(userViewHolder.message, context.getResources(),
                                    Picasso.with(context)), null);
                } else {
                    html_string = Html.fromHtml(jsonObject.getString("message"), new PicassoImageGetter(
                            userViewHolder.message, context.getResources(), Picasso.with(context)), null);
                }
                userViewHolder.message.setText(html_string);
                userViewHolder.message.setMovementMethod(CustomLinkMovementMethod.getInstance());
            } catch (JSONException e) {
                userViewHolder.message.setText(context.getString(R.string.no_message));
            }

            try {
                long created_date = Long.parseLong(jsonObject.getString("trigger_on"));
                String s = DateDifferenceConverter.getDateDifference(curr_date, created_date, context);
                userViewHolder.tigger_on.setText(s);
            } catch (JSONException e) {
                userViewHolder.tigger_on.setText(context.getString(R.string.unknown_time_ago));
            }

            String profile_URL = "";
            try {
                profile_URL = jsonObject.getString("profile_pic");
            } catch (JSONException ignored) {
            }
            userViewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
            if (!Constants.TextUtils_isEmpty(profile_URL)) {
                try {
                    Picasso.with(userViewHolder.profile_image.getContext())
                            .load(profile_URL)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(userViewHolder.profile_image);
                } catch (Exception ignored) {
                }
            }
            try {
                userViewHolder.profile_image.setTag(jsonObject.getString("emp_id"));
            } catch (JSONException ignored) {
                userViewHolder.profile_image.setTag("");
            }

            try {
                boolean view_staus = jsonObject.getBoolean("view_status");
                if (view_staus) {
                    userViewHolder.itemView.setBackgroundColor(readColor);
                } else {
                    userViewHolder.itemView.setBackgroundColor(unReadColor);
                }
            } catch (JSONException ignored) {
                userViewHolder.itemView.setBackgroundColor(readColor);
            }
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView message;
        public TextView tigger_on;
        public ImageView profile_image;

        public UserViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.message = view.findViewById(R.id.message);
            this.tigger_on = view.findViewById(R.id.tigger_on);
            this.profile_image = view.findViewById(R.id.profile_image);
        }
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.actions, popup.getMenu());
        popup.show();
    }
}
