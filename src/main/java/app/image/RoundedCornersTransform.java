/*
 * A Glide transformation that first center-crops an image to the requested size. It then redraws
 * the cropped bitmap into an ARGB_8888 bitmap of the same size, shaped as a rectangle with rounded
 * corners.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public class RoundedCornersTransform extends CenterCrop {
    private final int radius;

    /**
     * The radius is in pixels of the cropped bitmap; a value of zero or below makes the
     * precondition throw.
     */
    public RoundedCornersTransform(int roundingRadius) {
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");

        radius = roundingRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
            int outHeight) {
        // Cropping happens before rounding, so the corners fall on the output edges. For example,
        // a 400×300 source cropped to 200×200 with radius 16 gets 16-pixel corner arcs on the
        // 200×200 result.
        return roundBitmap(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null)
            return null;

        // A pooled bitmap of the same size is reused when one is available; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the cropped pixels at their own coordinates. CLAMP would only matter
        // outside the source bounds, which the rectangle never reaches because it matches the
        // bitmap size.
        BitmapShader shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
