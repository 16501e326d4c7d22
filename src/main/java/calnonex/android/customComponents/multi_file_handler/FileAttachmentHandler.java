/*
 * Lets a host pass picker results to an attachment widget, identify it by id, and read or clear
 * its attachments.
 */
package calnonex.android.customComponents.multi_file_handler;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

public interface FileAttachmentHandler {

    public void HandlerResult(int requestCode,int resultCode, Intent data);

    public String getFileId();

    public ArrayList<File> getAllAttachments(boolean force);

    public void resetAll();


}
