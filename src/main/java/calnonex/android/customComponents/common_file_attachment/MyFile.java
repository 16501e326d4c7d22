/*
 * File subclass that adds two flags and a string to a path, for use as an attachment entry. The
 * flags start false and the string starts empty. The two flags can only be set together, through
 * setImageCompressable.
 */
package calnonex.android.customComponents.common_file_attachment;

import androidx.annotation.NonNull;

import java.io.File;
import java.net.URI;

public class MyFile extends File {
    private boolean isImageCompressable = false;
    private boolean shouldDeleteOnRemove = false;
    /**
     * Starts as "" so the getter returns a non-null value until a caller sets null.
     */
    private String constString="";

    public MyFile(@NonNull File parent, @NonNull String child) {
        super(parent, child);
    }

    public MyFile(@NonNull String pathname) {
        super(pathname);
    }

    public MyFile(String parent, @NonNull String child) {
        super(parent, child);
    }

    public MyFile(@NonNull URI uri) {
        super(uri);
    }

    public boolean isImageCompressable() {
        return isImageCompressable;
    }

    /**
     * Sets both flags in one call, so changing one means passing the current value of the other.
     */
    public void setImageCompressable(boolean imageCompressable, boolean shouldDeleteOnRemove) {
        isImageCompressable = imageCompressable;
        this.shouldDeleteOnRemove = shouldDeleteOnRemove;
    }

    public boolean isShouldDeleteOnRemove() {
        return shouldDeleteOnRemove;
    }


    public String getConstString() {
        return constString;
    }

    public void setConstString(String constString) {
        this.constString = constString;
    }
}
