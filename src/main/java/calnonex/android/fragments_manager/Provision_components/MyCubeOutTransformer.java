/*
 * Shrinks pager pages as they move away from the centre and pulls them sideways. Position is
 * measured after subtracting the fixed INT_POS shift. Scale falls linearly with distance but never
 * goes below MIN_SCALE.
 */
package calnonex.android.fragments_manager.Provision_components;

import android.view.View;

public class MyCubeOutTransformer extends ABaseTransformer {

    private static final float MAX_SCALE = 1.0F;
    private static final float MIN_SCALE = 0.85F;
    private static final float INT_POS = 0.05882353F;

    @Override
    protected void onTransform(View view, float position) {
        float pos = position - INT_POS;
        if (pos >= -MAX_SCALE || pos <= MAX_SCALE) {
            float height = view.getHeight();
            float width = view.getWidth();
            // Example: pos 0.1 gives scale 0.9, and pos 0.5 clamps to 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1.0F - Math.abs(pos));
            // Scale the page down (between MIN_SCALE and 1)
            float t = height * (1.0F - scaleFactor) / 2.0F;
            float vt = width * (1.0F - scaleFactor) / 2.0F;
            view.setPivotY(height * 0.5F);
            view.setPivotX(width * 0.5F);
            // Pages on the left shift right and pages on the right shift left; with width 1000,
            // height 400 and scale 0.9, vt is 50, t is 20 and the shift is 40.
            if (pos < 0.0F) {
                view.setTranslationX(vt - t / 2.0F);
            } else {
                view.setTranslationX(-vt + t / 2.0F);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
