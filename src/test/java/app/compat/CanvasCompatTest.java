/*
 * Checks that both CanvasCompat.saveLayerAlpha overloads push one layer each and return the save
 * count from before the push.
 */
package app.compat;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasCompatTest {

    @Test
    public void saveLayerAlphaPushesALayer() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        int base = canvas.getSaveCount();
        // Returns base, the count before saving, while the stack grows to base + 1.
        assertEquals(base, CanvasCompat.saveLayerAlpha(canvas, new RectF(0, 0, 10, 10), 128));
        assertEquals(base + 1, CanvasCompat.saveLayerAlpha(canvas, 0, 0, 5, 5, 64));
        assertEquals(base + 2, canvas.getSaveCount());
    }
}
