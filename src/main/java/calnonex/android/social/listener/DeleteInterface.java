/*
 * Callback contract for removing a post, given its JSON, or a reply by its id from its layout
 * container.
 */
package calnonex.android.social.listener;

import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

public interface DeleteInterface {

    public void delete(JSONObject jsonObject, View view);

    public void deleteReplay(String replyId, LinearLayout linearLayout, View view);
}
