package calnonex.android.customComponents.signature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A signature placed on a page, handed to SignatureDelete when it is deleted.
 */
public class TextStickerView extends View {

    public TextStickerView(Context context) {
        super(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
