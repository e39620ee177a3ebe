/*
 * Main game screen that ties the global config fetch, the protocol web pages and a bottom native
 * ad to EventBus events and the ad loader. It registers with EventBus before starting the fetch,
 * so it is already subscribed when a ConfigResultEvent arrives, and unregisters in onDestroy.
 */
package com.mimetec.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.common.BbCommonAdPresent;

import com.mirovex.v1.db.model.BbAdInfo;
import com.mimetec.app.ad.outer.BbAdParamsObj;
import com.mimetec.app.event.ConfigResultEvent;
import com.mimetec.app.event.OpenWebViewEvent;
import com.mimetec.app.global.AppPreferences;
import com.mimetec.app.global.GlobalConfig;
import com.mimetec.app.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import kd.yixia.reader.admodule.LeftImageNativeAd;
import tv.yixia.component.third.net.model.NetException;

/**
 * 启动页：游戏主页面
 */
public class MainActivity extends BaseMainActivity {

    private FrameLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // 全局配置只在这里拉取
        GlobalConfig.getInstance().fetchConfig();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 配置到了：服务端要求时显示协议弹框（bb_protocol_dialog 为 1）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigResult(ConfigResultEvent event) {
        // The stored value defaults to 0, so the dialog stays hidden until a value of 1 has been
        // saved.
        if (AppPreferences.getInstance().getInt("bb_protocol_dialog", 0) == 1) {
            showUserProtocolDialog();
        }
    }

    /**
     * 打开隐私政策 / 用户协议：地址由全局配置下发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWebView(OpenWebViewEvent event) {
        // PRIVACY maps to bb_protocol_policy and every other type to bb_protocol_service; a
        // missing or empty URL opens nothing.
        String key = event.getType() == OpenWebViewEvent.EventType.PRIVACY ? "bb_protocol_policy" : "bb_protocol_service";
        String url = AppPreferences.getInstance().getString(key, "");
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.start(this, url);
        }
    }

    /**
     * 原生广告：取广告位的第一个穿山甲广告，显示在游戏页底部
     */
    @Override
    protected void showNativeAd(BbAdParamsObj params) {
        new BbCommonAdPresent(new BbCommonAdPresent.AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BbAdInfo> adList, String result) {
                // The null check in the loop condition ends the loop at once for a null list; the
                // first entry in list order whose master is "csj" is shown and the rest are
                // ignored.
                for (int i = 0; adList != null && i < adList.size(); i++) {
                    if (TextUtils.equals(adList.get(i).getAds_master(), "csj")) {
                        showPangleAd(adList.get(i).getAds_pid());
                        return;
                    }
                }
            }

            @Override
            public void onAdsFailed(List<BbAdInfo> adList, NetException e) {
                // 列表失败不显示
            }
        }).loadAds(params.getPosId());
    }

    private void showPangleAd(String pid) {
        // 广告容器只创建一次
        if (nativeAdContainer == null) {
            nativeAdContainer = new FrameLayout(this);
            // addContentView lays the container over the existing content, full width,
            // wrap-content height, anchored to the bottom.
            addContentView(nativeAdContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // Each call builds a new ad view inside the same container; its close button clears the
        // container through hideNativeAd.
        LeftImageNativeAd nativeAd = new LeftImageNativeAd(this, nativeAdContainer);
        nativeAd.enableCloseButton();
        nativeAd.setCloseListener(action -> hideNativeAd());
        nativeAd.loadAd(pid);
    }

    @Override
    protected void hideNativeAd() {
        // Only the ad views are removed; the container stays attached and is reused for the next
        // ad.
        if (nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
        }
    }
}
