/*
 * Wraps a ByteDance native express ad so the shared third-party ad layer can show, render and
 * track it. render must run before getRenderView returns anything. It starts the SDK render and
 * installs a listener that stores the rendered view in expressView on success. The same listener
 * forwards click, show, dismiss and render-fail events to the most recently given
 * SdkExpressAdInteractionAd. Render outcomes are also reported through the request callback, with
 * the config and ad position passed to the constructor.
 */
package ad.sdk.adapter;

import android.app.Activity;
import android.view.View;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThirdSdkAdAssistant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import video.yixia.tv.lab.logger.DebugLog;

public class ExpressAdBean extends AbsThridSdkAdBean {

    private final String logTag = "TTExpressAdBean";
    /**
     * The ad from the SDK; every delegating method dereferences it without a check, so it must be
     * non-null.
     */
    TTNativeExpressAd expressAd;
    private ThirdSdkAdAssistant.AdSdkConfig config;
    private int adPosition;
    private ThirdSdkAdAssistant.RequestCallBack requestCallBack;
    /**
     * Set only by onRenderSuccess, so it stays null until a render has succeeded.
     */
    protected View expressView;
    /**
     * Listener that receives forwarded events. Both getRenderView and render replace it, and each
     * callback reads the current value, so the last one set wins.
     */
    private ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAd;

    /**
     * The parent receives the config's pid; config, adPosition and requestCallBack are kept for
     * the render outcome reports.
     */
    public ExpressAdBean(TTNativeExpressAd ad, ThirdSdkAdAssistant.AdSdkConfig config, int adPosition, ThirdSdkAdAssistant.RequestCallBack requestCallBack) {
        super(config.getPid());
        this.expressAd = ad;
        this.config = config;
        this.adPosition = adPosition;
        this.requestCallBack = requestCallBack;
    }

    @Override
    public View getExpressAdView() {
        return expressAd.getExpressAdView();
    }

    /**
     * Reports false instead of propagating when the SDK throws while showing.
     */
    @Override
    public boolean showInteractionAd(Activity activity) {
        try {
            expressAd.showInteractionExpressAd(activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public View getRenderView(ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAd) {
        this.interactionAd = interactionAd;
        return expressView;
    }

    @Override
    public void render(Activity activity, ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAd) {
        super.render(activity, this.interactionAd);
        // Stored before the SDK render starts so that callbacks fired during or after the render
        // reach this listener.
        this.interactionAd = interactionAd;
        expressAd.render();
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(logTag, "requestTTInteractionAd onAdClicked : " + type);
                }
                if (ExpressAdBean.this.interactionAd != null) {
                    ExpressAdBean.this.interactionAd.onAdClicked(ExpressAdBean.this);
                }
            }

            @Override
            public void onAdShow(View view, int type) {

                if (DebugLog.isDebug()) {
                    DebugLog.e(logTag, "requestTTInteractionAd onAdShow : " + type);
                }
                if (ExpressAdBean.this.interactionAd != null) {
                    ExpressAdBean.this.interactionAd.onAdShow(ExpressAdBean.this);
                }
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(logTag, code + " requestTTInteractionAd onRenderFail : " + message);
                }
                // A render failure is reported as code 2006 with the SDK code and message joined;
                // for example, code 40 and "timeout" give "40  msg : timeout".
                if (requestCallBack != null) {
                    requestCallBack.onResponse(config, adPosition, 2006, code + "  msg : " + message);
                }
                if (ExpressAdBean.this.interactionAd != null) {
                    ExpressAdBean.this.interactionAd.onRenderFail(view, message, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(logTag, " requestTTInteractionAd onRenderSuccess : " + width + " : " + height);
                }
                // Kept so that getRenderView can return the rendered view later.
                expressView = view;
                // The listener's return value decides what is reported with code 2007: true sends
                // "1", while false or a missing listener sends "0".
                boolean renderValue = false;
                if (ExpressAdBean.this.interactionAd != null) {
                    renderValue = ExpressAdBean.this.interactionAd.onRenderSuccess(view, width, height);
                }
                if (requestCallBack != null) {
                    requestCallBack.onResponse(config, adPosition, 2007, String.valueOf(renderValue ? 1 : 0));
                }
            }

            @Override
            public void onAdDismiss() {
                if (DebugLog.isDebug()) {
                    DebugLog.e(logTag, " requestTTInteractionAd onAdDismiss : ");
                }
                if (ExpressAdBean.this.interactionAd != null) {
                    ExpressAdBean.this.interactionAd.onAdDismiss(ExpressAdBean.this);
                }
            }
        });
        //设置dislike弹窗
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public int getInteractionType() {
        return expressAd.getInteractionType();
    }

    @Override
    public int getSdkAdType() {
        return SDK_AD_TYPE_EXPRESS_TT;
    }
}
