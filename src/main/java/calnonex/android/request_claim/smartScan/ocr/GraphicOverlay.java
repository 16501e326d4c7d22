package calnonex.android.request_claim.smartScan.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws graphics over an image whose pixel size is given by setCameraInfo. Graphic coordinates
 * are in image pixels and are scaled to this view's size when drawn or hit-tested.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final ArrayList<T> graphics = new ArrayList<>();
    private int imageWidth, imageHeight, facing;

    /**
     * One item drawn on the overlay.
     */
    public abstract static class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * x and y are in this overlay's view coordinates.
         */
        public abstract boolean contains(float x, float y);

        public float scaleX(float x) {
            return overlay.imageWidth == 0 ? x : x * overlay.getWidth() / overlay.imageWidth;
        }

        public float scaleY(float y) {
            return overlay.imageHeight == 0 ? y : y * overlay.getHeight() / overlay.imageHeight;
        }

        /**
         * A front-facing (1) image is mirrored.
         */
        public float translateX(float x) {
            return overlay.facing == 1 ? overlay.getWidth() - scaleX(x) : scaleX(x);
        }
    }

    public GraphicOverlay(Context context) {
        super(context);
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void setCameraInfo(int imageWidth, int imageHeight, int facing) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.facing = facing;
        postInvalidate();
    }

    /**
     * rawX and rawY are screen coordinates. Returns the first graphic under them, or null.
     */
    public T getGraphicAtLocation(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float x = rawX - location[0], y = rawY - location[1];
        synchronized (graphics) {
            for (T graphic : graphics) {
                if (graphic.contains(x, y)) {
                    return graphic;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (graphics) {
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
