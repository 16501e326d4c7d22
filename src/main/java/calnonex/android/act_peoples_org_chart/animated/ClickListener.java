/*
 * Callbacks for a chart click, carrying a side flag and JSON, and for toggling controls.
 */
package calnonex.android.act_peoples_org_chart.animated;

import org.json.JSONObject;

public interface ClickListener {
    public void clicked(boolean isLeft, JSONObject value);

    public void hideControls(boolean hide, boolean visible, boolean visible2, boolean visible3);
}
