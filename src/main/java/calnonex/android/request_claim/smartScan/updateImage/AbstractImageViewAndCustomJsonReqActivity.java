package calnonex.android.request_claim.smartScan.updateImage;

import android.graphics.Bitmap;

import java.io.File;

import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;

/**
 * Base of screens that make server requests and take an image file, handed to the subclass as
 * the file and its bitmap.
 */
public abstract class AbstractImageViewAndCustomJsonReqActivity extends AbstractActBaseCustomJsonRequest {

    protected abstract void HandleSelectedFile(File file, Bitmap bmp);
}
