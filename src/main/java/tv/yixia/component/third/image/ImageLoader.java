/*
 * Lazily created singleton around Glide. The display methods build request options and load a URL
 * into an ImageView tied to the given context or activity. preload loads an image without a
 * target, loadBitmap blocks until a bitmap is ready, and the memory callbacks pass trim and
 * low-memory signals on to Glide.
 */
package tv.yixia.component.third.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import images.ImageOptions;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 图片加载入口（Glide 4）
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private ImageLoader() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * once and on demand without explicit locking.
     */
    private static class SingleHolder {
        static ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return SingleHolder.instance;
    }

    public void displayImage(Context context, ImageView imageView, String url, ImageOptions options) {
        // Null options fall back to an empty RequestOptions, that is, Glide's defaults with no
        // crop or cache setting.
        RequestOptions requestOptions = options != null ? options.getRequestOptions() : new RequestOptions();
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public void loadImageWithOptions(Activity activity, ImageView imageView, String url, RequestOptions options) {
        Glide.with(activity).load(url).apply(options != null ? options : new RequestOptions()).into(imageView);
    }

    /**
     * @param placeholderRes 0 表示没有占位图
     */
    public void loadImage(Activity activity, ImageView imageView, String url, int placeholderRes) {
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        }
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    public void preload(Activity activity, String url) {
        Glide.with(activity).load(url).preload();
    }

    /**
     * 同步加载，不能在主线程调用；失败返回 null
     */
    public Bitmap loadBitmap(Context context, String url) {
        try {
            // Using the application context keeps this load independent of any activity; get()
            // blocks until the bitmap arrives or the load fails.
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            DebugLog.d(TAG, "loadBitmap failed: " + url + " " + e);
            return null;
        }
    }

    public void onTrimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    public void onLowMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
