/*
 * Callback that gets the container, the tapped row and that row's attachment id.
 */
package calnonex.android.customComponents.common_file_attachment;

import android.view.View;
import android.widget.LinearLayout;

public interface DeleteAttachment {

    void deleteAttachment(LinearLayout container, View view, String _id);
}
