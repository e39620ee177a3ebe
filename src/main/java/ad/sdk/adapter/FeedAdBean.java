/*
 * Adapts a ByteDance feed ad to the shared third-party ad bean interface used for self-rendered
 * ads. The text, image and type getters read the wrapped TTFeedAd on every call and translate its
 * values into the bean's conventions. Title and description are split by length, and the SDK image
 * and interaction modes are mapped to pattern and jump types. bindAdToView registers the host's
 * views for click and exposure tracking. bindMediaView places the SDK ad view in a container and
 * relays playback events to the given media listener.
 */
package ad.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdBean extends AbsThridSdkAdBean {

    TTFeedAd feedAd;
    /**
     * Only setAdSource and getAdSource use this; no other method here reads it.
     */
    int adSource;

    public FeedAdBean(TTFeedAd ad, String adSid) {
        super(adSid);
        this.feedAd = ad;
    }

    @Override
    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    @Override
    public int getAdSource() {
        return adSource;
    }

    /**
     * When both texts are present, the shorter one becomes the title, and on equal length the
     * title wins. For example, title "Buy now" (7 chars) and description "Great deals on shoes"
     * (20 chars) give the title "Buy now". If one text is empty the other is used, and if both are
     * empty the description is returned.
     */
    @Override
    public String getTitle() {
        String title = null;
        if (!TextUtils.isEmpty(feedAd.getTitle()) && !TextUtils.isEmpty(feedAd.getDescription())) {
            title = feedAd.getTitle().length() > feedAd.getDescription().length() ? feedAd.getDescription() : feedAd.getTitle();
        } else {
            title = TextUtils.isEmpty(feedAd.getTitle()) ? feedAd.getDescription() : feedAd.getTitle();
        }
        return title;
    }

    /**
     * Mirrors getTitle: it picks the longer of the two texts, or the description on equal length,
     * and otherwise falls back to whichever one is non-empty.
     */
    @Override
    public String getDesc() {
        String desc = null;
        if (!TextUtils.isEmpty(feedAd.getTitle()) && !TextUtils.isEmpty(feedAd.getDescription())) {
            desc = feedAd.getTitle().length() > feedAd.getDescription().length() ? feedAd.getTitle() : feedAd.getDescription();
        } else {
            desc = TextUtils.isEmpty(feedAd.getDescription()) ? feedAd.getTitle() : feedAd.getDescription();
        }
        return desc;
    }

    @Override
    public String getIconUrl() {
        if (feedAd.getIcon() != null && feedAd.getIcon().isValid()) {
            return feedAd.getIcon().getImageUrl();
        }
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return feedAd.getAdLogo();
    }

    @Override
    public long getAppSize() {
        return feedAd.getAppSize();
    }

    /**
     * Returns null when the SDK list is null or empty, but returns an empty list when every image
     * is null or invalid.
     */
    @Override
    public List<String> getMultiPicUrls() {
        List<TTImage> images = feedAd.getImageList();
        List<String> adsPicUrlList = null;
        if (images != null && images.size() > 0) {
            adsPicUrlList = new ArrayList<String>();
            for (TTImage img : images) {
                if (img != null && img.isValid()) {
                    adsPicUrlList.add(img.getImageUrl());
                }
            }
        }
        return adsPicUrlList;
    }

    @Override
    public boolean isMediaData() {
        return getAdPatternType() == 4;
    }

    /**
     * Image mode 4 maps to 3, mode 5 maps to 4, and every other mode maps to 1, so isMediaData is
     * true only for image mode 5.
     */
    @Override
    public int getAdPatternType() {
        int adMode = 1;
        switch (feedAd.getImageMode()) {
            case 4:
                adMode = 3;
                break;
            case 5:
                adMode = 4;
                break;
        }
        return adMode;
    }

    @Override
    public String getHtmlSnippet() {
        return null;
    }

    /**
     * Returns the first valid image URL, or null when no image is valid.
     */
    @Override
    public String getImageUrl() {
        List<String> imgs = getMultiPicUrls();
        if (imgs != null && imgs.size() > 0) {
            return imgs.get(0);
        }
        return null;
    }

    /**
     * Interaction type 4 maps to a download jump, 5 to a telephone jump, and anything else to a
     * web view jump.
     */
    @Override
    public int getJumpType() {
        int jumpType = AdJumpWebView;
        switch (feedAd.getInteractionType()) {
            case 4:
                jumpType = AdJumpDownload;
                break;
            case 5:
                jumpType = AdJumpTelephone;
                break;
        }
        return jumpType;
    }

    @Override
    public int getSdkAdType() {
        return SDK_AD_TYPE_TT;
    }

    /**
     * Expects args in this order: Context, container, click views, creative views, event listener.
     * Nothing is registered when the container is null, and the method always returns null.
     */
    @Override
    public View bindAdToView(Object... args) {
        final Context ctx = (Context) args[0];
        final ViewGroup adContainer = (ViewGroup) args[1];
        final List<View> clickViewList = (List) args[2];
        final List<View> creativeViewList = (List) args[3];
        final ThridSdkAdBean.ADEventListener eventListener = (ThridSdkAdBean.ADEventListener) args[4];
        if (adContainer != null) {
            feedAd.registerViewForInteraction(adContainer, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    eventListener.onADClicked(view);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    eventListener.onAdCreativeClick(view);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    eventListener.onADExposed(null);
                }
            });
        }
        return null;

    }

    /**
     * Expects args in this order: container, then media listener. The SDK view replaces the
     * container's children only when both the view and the container are non-null. Any Throwable
     * is swallowed, and the container is returned either way.
     */
    @Override
    public View bindMediaView(Object... args) {
        final ViewGroup adContainer = (ViewGroup) args[0];
        final ThridSdkAdBean.ADMediaListener listener = (ThridSdkAdBean.ADMediaListener) args[1];
        try {
            View view = feedAd.getAdView();
            if (view != null && adContainer != null) {
                registerVideoListener(listener); // 自渲染模式，媒体播放状态监听
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return adContainer;
    }

    /**
     * Progress and completion events are not forwarded. A load always reports 0, and an error is
     * flattened into one text holding both codes.
     */
    private void registerVideoListener(final ThridSdkAdBean.ADMediaListener listener) {
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                listener.onVideoLoaded(0);
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                listener.onVideoError(" errorCode: " + errorCode + " extraCode: " + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                listener.onVideoStart();
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                listener.onVideoPause();
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                listener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
            }
        });
    }
}
