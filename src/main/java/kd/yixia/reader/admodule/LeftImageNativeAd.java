/*
 * Renders a native ad with a rounded image beside the title and description, plus an optional
 * close button. inflateAd builds the layout, attaches it, zeroes its horizontal margins, and shows
 * the close button again if it was enabled earlier. bindAd fills the text, loads the image with a
 * rounded-corner transform, and sets up the action button by interaction type. A tap on the close
 * button reaches the base class's close listener through onClick.
 */
package kd.yixia.reader.admodule;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import app.image.RoundedCornersTransform;
import tv.yixia.component.third.image.ImageLoader;

public class LeftImageNativeAd extends BaseNativeAd {

    private TextView titleView;
    private TextView descView;
    private ImageView imageView;
    private TextView actionView;
    private ImageView closeView;
    /**
     * Remembers a close request made before any view exists, so the next inflateAd shows the
     * button.
     */
    private boolean closeEnabled = false;
    /**
     * The transform options are built once and reused for every image load.
     */
    private RequestOptions imageOptions = RequestOptions.bitmapTransform(new RoundedCornersTransform(2));

    public LeftImageNativeAd(@NonNull Activity activity, @NonNull FrameLayout container, boolean autoLoad) {
        super(activity, container, autoLoad);
    }

    public LeftImageNativeAd(@NonNull Activity activity, @NonNull FrameLayout container) {
        this(activity, container,true);
    }

    @Override
    protected void inflateAd(Activity activity, FrameLayout container, TTNativeAd nativeAd) {
        View view = LayoutInflater.from(activity).inflate(R.layout.native_banner_ad_left_image_right_text, container, false);
        // find views
        titleView = view.findViewById(R.id.tv_native_ad_title);
        descView = view.findViewById(R.id.tv_native_ad_desc);
        actionView = view.findViewById(R.id.btn_native_creative);
        imageView = view.findViewById(R.id.iv_native_image);
        closeView = view.findViewById(R.id.iv_native_close_img);
        container.removeAllViews();
        container.addView(view);
        // Layout params exist only after addView, so margins are zeroed after attaching. The cast
        // works because FrameLayout's params extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        view.setLayoutParams(params);
        // Each inflate creates a new close view, so an earlier enable request must be applied to
        // it again.
        if (closeEnabled) {
            enableCloseButton();
        }
    }

    @Override
    protected void bindAd(TTNativeAd nativeAd) {
        titleView.setText(nativeAd.getTitle());
        descView.setText(nativeAd.getDescription());
        TTImage image = null;
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            image = nativeAd.getImageList().get(0);
        }
        // The image is loaded only when the list has a valid first image; otherwise the view keeps
        // whatever the layout shows.
        if (image != null && image.isValid()) {
            ImageLoader.getInstance().loadImageWithOptions(activity, imageView, image.getImageUrl(), imageOptions);
        }
        // 根据广告交互类型设置操作按钮，4 为下载类型
        switch (nativeAd.getInteractionType()) {
            case 2:
            case 3:
                actionView.setVisibility(View.VISIBLE);
                actionView.setText("");
                break;
            // Only download-type ads get the activity for the download flow and the shared
            // listener that writes progress into the button.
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
            // Any other type hides the button, though it is still registered as the creative view.
            default:
                actionView.setVisibility(View.GONE);
                Log.w(tag, "");
        }
    }

    @Override
    protected void updateButtonText(String text) {
        if (actionView != null) {
            actionView.setText(text);
        }
    }

    @Override
    protected View getCallToActionView() {
        return actionView;
    }

    /**
     * Sets the flag even when no view exists yet. If a close view exists, it is made visible and
     * routes its clicks to onClick.
     */
    @Override
    public void enableCloseButton() {
        closeEnabled = true;
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the close view's id raises the close event; other clicks only reach the base no-op.
        if (v.getId() == R.id.iv_native_close_img) {
            notifyCloseClicked();
        }
    }
}
