package calnonex.android.social.socialutils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the social posts.
 */
public class SocialUtils {

    /**
     * Writes the bitmap an ImageView shows to a PNG in the app's cache and returns a content URI
     * for it, or null when the view shows no bitmap or the file cannot be written.
     */
    public static Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable))
            return null;
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        try {
            File file = new File(imageView.getContext().getCacheDir(), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            return FileProvider.getUriForFile(imageView.getContext(), "calnonex.android.fileprovider", file);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
