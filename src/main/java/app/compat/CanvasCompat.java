package app.compat;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RestrictTo;

/**
 * CanvasCompat helper for Canvas
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {

    private CanvasCompat() {
    }

    /**
     * saveLayerAlpha
     *
     * @param canvas canvas
     * @param bounds rect
     * @param alpha int
     * @return int
     */
    @SuppressWarnings("deprecation")
    public static int saveLayerAlpha(Canvas canvas, RectF bounds, int alpha) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(bounds, alpha);
        } else {
            return canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);

        }

    }

    /**
     * saveLayerAlpha
     *
     * @param canvas canvas
     * @param left left bound
     * @param top top bound
     * @param right right bound
     * @param bottom bottom bound
     * @param alpha int
     * @return int
     */
    @SuppressWarnings("deprecation")
    public static int saveLayerAlpha(Canvas canvas, float left, float top,
                                     float right, float bottom, int alpha) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        } else {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha,
                    Canvas.ALL_SAVE_FLAG);
        }

    }
}
