package com.mimetec.app.ad.outer;

import com.mirovex.v1.db.model.BbAdInfo;

/**
 * For interstitials, onAdResult can fire twice, on load and on show, and onAdFinished fires once,
 * on click or else on dismiss.
 */
public interface RewardAdCallback {

    /**
     * 广告拉取或展示的结果回调
     * @param bbAdInfo 广告对象，可能为null
     * @param adParams 广告请求参数对象
     * @param success 请求是否成功，失败时广告对象为null
     */
    void onAdResult(BbAdInfo bbAdInfo, BbAdParamsObj adParams,boolean success);

    /**
     * 广告播放结束或被点击时的回调
     * @param bbAdInfo  广告对象
     * @param adParams 广告请求参数对象
     * @param rewarded 激励视频是否获得奖励，插屏广告时始终为true
     */
    void onAdFinished(BbAdInfo bbAdInfo,BbAdParamsObj adParams,boolean rewarded);

}
