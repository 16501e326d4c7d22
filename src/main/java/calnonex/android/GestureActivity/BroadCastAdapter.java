/*
 * Shows a list of broadcast messages, each a JSON object with topic_name and message fields. Each
 * row holds the topic name plus HTML-rendered message text whose images are fetched through
 * Picasso.
 */
package calnonex.android.GestureActivity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class BroadCastAdapter extends BaseAdapter {

    Context context;
    ArrayList<JSONObject> list;

    public BroadCastAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the JSON object, so callers must read list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = View.inflate(context, R.layout.layout_broadcast_popup_item, null);
        TextView topic = (TextView) v.findViewById(R.id.topic_name);

        TextView msg = (TextView) v.findViewById(R.id.msg);

        try {
            topic.setText(list.get(position).getString("topic_name"));


            // Html.fromHtml calls the PicassoImageGetter for each img tag in the message, and no
            // custom tag handler is given.
            msg.setText(Html.fromHtml(list.get(position).getString("message"),
                    new PicassoImageGetter(msg,context.getResources(),Picasso.with(context)), null));
            msg.setTextSize(16);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
