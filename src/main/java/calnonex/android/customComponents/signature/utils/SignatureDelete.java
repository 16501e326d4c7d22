/*
 * Single-method callback that passes a TextStickerView to its implementer.
 */
package calnonex.android.customComponents.signature.utils;

import calnonex.android.customComponents.signature.TextStickerView;

public interface SignatureDelete {
    void onSignatureDelete(TextStickerView textStickerView);
}
