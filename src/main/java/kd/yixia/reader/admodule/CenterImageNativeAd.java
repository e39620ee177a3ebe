/*
 * Renders a native ad with the title and description above an image whose aspect ratio follows the
 * ad's first image. inflateAd creates the layout, finds the views and sets the image ratio; bindAd
 * then fills the text, loads the image and sets up the action button by interaction type. The
 * action button is both the call-to-action view the base class registers and the target of
 * download progress text.
 */
package kd.yixia.reader.admodule;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import tv.yixia.bb.readerkit.widget.SquareImageView;
import tv.yixia.component.third.image.ImageLoader;

/**
 * 广告视图：文本放在上面，图片放在下面
 *
 */
public class CenterImageNativeAd extends BaseNativeAd {

    /**
     * These references are set by inflateAd and read by bindAd, so bindAd must run after
     * inflateAd.
     */
    private TextView titleView;
    private TextView descView;
    private SquareImageView imageView;
    private TextView actionView;

    public CenterImageNativeAd(@NonNull Activity activity, @NonNull FrameLayout container) {
        super(activity, container);
    }

    public CenterImageNativeAd(@NonNull Activity activity, @NonNull FrameLayout container, boolean autoLoad) {
        super(activity, container, autoLoad);
    }

    @Override
    protected void inflateAd(Activity activity, FrameLayout container, TTNativeAd nativeAd) {
        View view = LayoutInflater.from(activity).inflate(R.layout.native_banner_ad_top_title_center_image, container, false);
        // find views
        titleView = view.findViewById(R.id.tv_native_ad_title);
        descView = view.findViewById(R.id.tv_native_ad_desc);
        actionView = view.findViewById(R.id.btn_native_creative);
        imageView = view.findViewById(R.id.iv_native_image);
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                final int imageWidth = image.getWidth();
                final int imageHeight = image.getHeight();
                // A zero or negative size would give a zero, infinite or NaN ratio, so in that
                // case the view keeps its default ratio. Example: a 600x300 image gives ratio 2.0.
                if (imageWidth > 0 && imageHeight > 0) {
                    final float ratio = imageWidth * 1.0f / imageHeight;
                    imageView.setRatio(ratio);
                }
            }
        }
        // Replaces any earlier ad view, so the container holds one ad at a time.
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    protected void bindAd(TTNativeAd nativeAd) {
        titleView.setText(nativeAd.getTitle());
        descView.setText(nativeAd.getDescription());

        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageLoader.getInstance().loadImage(activity, imageView, image.getImageUrl(), 0);
            }
        }

        // 根据广告交互类型设置操作按钮，4 为下载类型
        switch (nativeAd.getInteractionType()) {
            case 2:
            case 3:
                actionView.setVisibility(View.VISIBLE);
                actionView.setText("");
                break;
            // Only download-type ads get the activity for the download flow and the shared
            // listener that rewrites the button text with progress.
            case 4:
                nativeAd.setActivityForDownloadApp(activity);
                actionView.setVisibility(View.VISIBLE);
                actionView.setText("");
                nativeAd.setDownloadListener(downloadListener); // 注册下载监听器
                break;
            case 5:
                actionView.setVisibility(View.VISIBLE);
                actionView.setText("");
                break;
            // Any other type hides the button; getCallToActionView still returns it, so it is
            // still passed to the SDK as the creative view.
            default:
                actionView.setVisibility(View.GONE);
                Log.w(tag, "");
        }
    }

    @Override
    protected void updateButtonText(String text) {
        // Skips updates before the first inflateAd has created the button.
        if (actionView != null) {
            actionView.setText(text);
        }
    }

    @Override
    protected View getCallToActionView() {
        return actionView;
    }
}
