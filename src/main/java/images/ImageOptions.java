/*
 * Wraps a Glide RequestOptions behind a private constructor, so instances come only from factories
 * such as defaultOptions and are handed whole to ImageLoader.displayImage.
 */
package images;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * ImageLoader.displayImage 的显示选项（Glide 的 RequestOptions）
 */
public class ImageOptions {

    private final RequestOptions requestOptions;

    private ImageOptions(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }

    /**
     * 居中裁剪，原图与结果都做磁盘缓存
     */
    public static ImageOptions defaultOptions() {
        // Each call builds a new instance.
        return new ImageOptions(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }
}
