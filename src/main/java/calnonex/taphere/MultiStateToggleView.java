/*
 * Fills a horizontal ToggleButton row from a JSON array of badges, with one inflated button per
 * entry, and keeps one button marked selected. A click stores that button's index, marks the row
 * again and hands the index to the listener held by the base class.
 */
package calnonex.taphere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.R;

/**
 * A row of badges to choose from, one button each with the badge's picture (an SVG) and message.
 * The first badge starts chosen.
 */
public class MultiStateToggleView extends ToggleButton {

    /**
     * Index of the chosen child. With no children it matches none, so nothing is shown selected.
     */
    private int value = 0;

    public MultiStateToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one button per element of badges ("badge_url", "badge_message"). A relative
     * badge_url is read below baseUrl.
     */
    public void setElements(JSONArray badges, String baseUrl) {
        removeAllViews();
        // Each rebuild goes back to the first badge without telling the listener.
        value = 0;
        for (int i = 0; i < badges.length(); i++) {
            JSONObject badge = badges.optJSONObject(i);
            View button = LayoutInflater.from(getContext()).inflate(R.layout.view_single_toggle_layout, this, false);
            ((TextView) button.findViewById(R.id.text)).setText(badge.optString("badge_message"));
            String url = badge.optString("badge_url");
            if (url.length() > 0) {
                // A url that already holds baseUrl is used whole, while any other, say
                // "img/a.svg", gets baseUrl put in front; an empty url leaves the image unset.
                Utils.fetchSvg(getContext(), url.contains(baseUrl) ? url : baseUrl + url,
                        (ImageView) button.findViewById(R.id.image));
            }
            // Held for each button, because i has moved on by the time a click comes.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setValue(index);
                }
            });
            addView(button);
        }
        refreshSelection();
    }

    private void setValue(int value) {
        this.value = value;
        refreshSelection();
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == value);
        }
    }
}
