/*
 * Runs the rounded-corners Glide transform on a red 80×40 bitmap with radius 10. It checks that
 * the result is cropped to 20×20, that both corners are fully transparent, that the middle stays
 * red, and that a zero radius is refused when the transform is built.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric really draw, so getPixel reads painted pixels rather than
 * blanks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedCornersTransformTest {

    @Test
    public void cropsToTheSizeAndLeavesTheCornersTransparent() {
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // BitmapPoolAdapter is Glide's pool that keeps nothing, so the transform has to allocate
        // its own output bitmap.
        Bitmap out = new RoundedCornersTransform(10).transform(new BitmapPoolAdapter(), source, 20, 20);
        assertEquals(20, out.getWidth());
        assertEquals(20, out.getHeight());
        // With a radius of 10, the pixels (0,0) and (19,19) lie outside the corner arcs, so their
        // alpha is 0. The pixel (10,10) is inside the shape and keeps the source red.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(19, 19)));
        assertEquals(Color.RED, out.getPixel(10, 10));
        assertThrows(IllegalArgumentException.class, () -> new RoundedCornersTransform(0));
    }
}
