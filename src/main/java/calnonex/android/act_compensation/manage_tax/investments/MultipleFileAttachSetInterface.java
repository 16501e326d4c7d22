/*
 * Receives the file URIs chosen after a row asks for attachments.
 */
package calnonex.android.act_compensation.manage_tax.investments;

import android.net.Uri;

import java.util.ArrayList;

public interface MultipleFileAttachSetInterface {
    public void setAttachments(ArrayList<Uri> attachments);
}
