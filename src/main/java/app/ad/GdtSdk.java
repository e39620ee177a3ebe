/*
 * Requests ads from the com.qq.e ad SDK in four formats: native, unified native, splash and
 * rewarded video. It relays each result to the app's own callback interfaces. Each public request
 * method checks the AdSdkConfig, sets its app id, reports onRequset, and then builds an SDK ad
 * object with its own inner listener, which holds the config, slot position, request type and tag.
 * The listeners turn SDK events into numeric codes on RequestCallBack (200 loaded, 201 video
 * cached, 2001 empty, 2002 ad error, 2003 no ad, 2005 thrown during setup) and wrap loaded ads in
 * bean objects. Two static helpers choose the video autoplay policy and cache VideoOption objects,
 * which the unified ad beans also use.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant.AdSdkConfig;
import com.lanveto.ad.ThirdSdkAdAssistant.RequestCallBack;
import com.lanveto.ad.ThirdSdkAdAssistant.SdkRewardADListener;
import com.lanveto.ad.ThirdSdkAdAssistant.SdkSplashADListener;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.adids.AdIds;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public class GdtSdk {

	public static String getAppId() {
		return AdIds.gdtAppId;
	}

	public static String getSdkVersion() {
		return SDKStatus.getIntegrationSDKVersion();
	}

	/**
	 * One log tag shared by the request methods and every inner listener, so all of this class's
	 * logs can be filtered together.
	 */
	private static final String TAG = "GdtSdkADRequestImpl";

	/**
	 * 
	 * @param context
	 * @param config   广告信息
	 * @param adList    广告数据列表
	 * @param position 广告位
	 * @param requestType    请求类型
	 * @param requestTag 给定一个ＴＡＧ　需要时回传
	 * @param callBack 广告请求对外回调接口
	 */
	public void requestGdtAd(final Context context, final AdSdkConfig config, List<GdtNativeAdBean> adList
			, final int position,final int requestType,final String requestTag, final RequestCallBack callBack) {
		// This log runs before the isRequestAd check, so it must allow for a null config.
		if (DebugLog.isDebug()) {
			DebugLog.w(TAG, "requestGdtAd : " + config + " requesetNum : " + (config == null ? "null" : config
					.getRequesetNum()));
		}
		// A rejected request returns without calling the callback, so the caller gets neither
		// onRequset nor onResponse for it.
		if (!AdSdkConfig.isRequestAd(config,adList)) {
			if (DebugLog.isDebug()) {
				DebugLog.e(TAG, "requestGdtAd isRequestAd=======false========");
			}
			return;
		}
		// The config is changed in place; the app id is set before onRequset so that the callback
		// sees it.
		config.setAppid(GdtSdk.getAppId());
		if (DebugLog.isDebug()) DebugLog.e(TAG, "requestGdtAd ： " + context.getPackageName());
		if (callBack != null) callBack.onRequset(config, position, requestType, requestTag);

		// Only exceptions thrown while building or starting the load are reported here, as 2005;
		// the load's real outcome arrives later through GdtNativeAdListener.
		try {
			NativeAD nativeAD = new NativeAD(context,GdtSdk.getAppId(), config.getPid(), 
					new GdtNativeAdListener(context,config, adList, position,requestType, requestTag, callBack));
			nativeAD.setBrowserType(BrowserType.Inner);
			nativeAD.loadAD(config.getRequesetNum());
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) callBack.onResponse(config, position,requestType, 2005, e.getMessage(), requestTag);
		}
	}

	/**
	 * 
	 * @param context
	 * @param playPolicy    1 始终自动播放视频  0 仅在WIFI环境下自动播放视频  2 仅在22点之后自动播放视频
	 * @param config   广告信息
	 * @param adList    广告数据列表
	 * @param position 广告位
	 * @param requestType    请求类型
	 * @param requestTag 给定一个ＴＡＧ　需要时回传
	 * @param callBack 广告请求对外回调接口
	 */
	public void requestGdtUnifiedAd(final Context context, final int playPolicy,final AdSdkConfig config, 
			List<GdtUnifiedAdBean> adList, final int position,final int requestType,final String requestTag, final RequestCallBack callBack) {
		if (DebugLog.isDebug()) {
			DebugLog.w(TAG, "requestGdtUnifiedAd : " + config + " requesetNum : " + (config == null ? "null" : config
					.getRequesetNum()));
		}
		if (!AdSdkConfig.isRequestAd(config,adList)) {
			if (DebugLog.isDebug()) {
				DebugLog.e(TAG, "requestGdtVideoAd isRequestAd=======false========");
			}
			return;
		}
		config.setAppid(GdtSdk.getAppId());
		if (DebugLog.isDebug()) DebugLog.e(TAG, "requestGdtUnifiedAd ： " + context.getPackageName());
		if (callBack != null) callBack.onRequset(config, position, requestType, requestTag);

		// The play policy is worked out once, at request time. With policy 0 and no Wi-Fi, this
		// load keeps value 2 even if Wi-Fi connects later.
		try {
			GdtUnifiedAdListener listener = new GdtUnifiedAdListener(context,config, adList, position,requestType, requestTag, callBack);
			NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context,GdtSdk.getAppId(), config.getPid(), listener);
			nativeUnifiedAD.setBrowserType(BrowserType.Inner);
			nativeUnifiedAD.setVideoPlayPolicy(getVideoPlayPolicy(playPolicy,context));
			nativeUnifiedAD.setVideoADContainerRender(1);
			nativeUnifiedAD.loadData(config.getRequesetNum());
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) callBack.onResponse(config, position,requestType, 2005, e.getMessage(), requestTag);
		}
	}

	/**
	 * 
	 * @param activity
	 * @param adContainer   用于包裏广告视图
	 * @param skipContainer   传给 SDK 的跳过视图
	 * @param config 广告信息 
	 * @param position 广告位
	 * @param requestType    请求类型
	 * @param listener 开屏广告结果回调接口
	 * @param callBack 广告请求接口回调
	 * @return   false 广告没有打开 true广告已发起请求
	 */
	public boolean requestGdtSplashAd(final Activity activity, ViewGroup adContainer,View skipContainer,
			final AdSdkConfig config,final int position,final int requestType,final SdkSplashADListener listener, final RequestCallBack callBack) {
		if (DebugLog.isDebug()) DebugLog.w(TAG, "GdtAdRequest : " + (config == null ? "null" : config.isOpen()));
		// Splash has no ad list, so null is passed to isRequestAd; a false return tells the caller
		// that nothing was requested.
		if (!AdSdkConfig.isRequestAd(config, null)) return false;
		config.setAppid(GdtSdk.getAppId());
		if (callBack != null) callBack.onRequset(config, position, requestType);

		// 拉取开屏广告并在 adContainer 中展示
		new SplashAD(activity, skipContainer, GdtSdk.getAppId(), config.getPid(),
				new GdtSplashAdListener(config, position,requestType,listener, callBack),0).fetchAndShowIn(adContainer);

		return true;
	}

	/**
	 * 激励视频广告
	 * 
	 * @param context
	 * @param config 广告配置信息
	 * @param position 广告位
	 * @param callBack 广告请求接口回调
	 * @return   true 已发起请求 false 广告没有打开或出错
	 */
	public boolean requestGdtRewardAd(Context context, final AdSdkConfig config, int position, final SdkRewardADListener rawListener, final RequestCallBack callBack) {
		if (DebugLog.isDebug()) {
			DebugLog.w(TAG, "requestGdtAd : " + config + " requesetNum : " + (config == null ? "null" : config
					.getRequesetNum()));
		}
		// The rewarded path checks config directly for null and isOpen rather than going through
		// isRequestAd, and it has no ad list or request type.
		if (config == null || !config.isOpen()) {
			return false;
		}
		config.setAppid(GdtSdk.getAppId());
		if (DebugLog.isDebug()) DebugLog.e(TAG, "requestGdtAd ： " + context.getPackageName());
		//通知 正在发出请求
		if (callBack != null) callBack.onRequset(config, position);

		try {
			// The listener is built first because RewardVideoAD takes it in its constructor;
			// loadRewardAd then stores the ad object before starting the load.
			GdtRewardAdListener listener = new GdtRewardAdListener(context, config, position, rawListener, callBack);
			listener.loadRewardAd(new RewardVideoAD(context, GdtSdk.getAppId(), config.getPid(), listener));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On a setup exception the caller gets both a 2005 response and a false return.
			if (callBack != null) callBack.onResponse(config, position, 2005, e.getMessage());
			return false;
		}
	}
	
	/**
	 * 广告请求监听返回
	 * 
	 */
	public class GdtRewardAdListener implements RewardVideoADListener {

		
		private Context context;
		private AdSdkConfig config;
		private int position;
		private RequestCallBack callBack;
		private RewardVideoAD rewardVideoAD;
		private SdkRewardADListener listener;
		/**
		 * Stays null until onADLoad, so an onError for a failed load passes a null bean to the app
		 * listener.
		 */
		private GdtRewardVideoAdBean rewardAdBean;

		public GdtRewardAdListener(Context context,AdSdkConfig config,int position ,SdkRewardADListener rawListener,RequestCallBack callBack){

			this.context = context;
			this.config = config;
			this.position = position;
			this.callBack = callBack;
			this.listener = rawListener;
		}
		
		/**
		 * Call this rather than loadAD directly, so that rewardVideoAD is set before onADLoad
		 * wraps it in a bean.
		 */
		public void loadRewardAd(RewardVideoAD rewardVideoAD){
			this.rewardVideoAD = rewardVideoAD;
			rewardVideoAD.loadAD();
		}

		
		@Override
		public void onADLoad() {
			// A single bean is built per load and reused for every later event on this ad.
			rewardAdBean = new GdtRewardVideoAdBean(rewardVideoAD, config.getPid());
			listener.onADLoad(rewardAdBean);
			if (callBack != null) callBack.onResponse(config, position, 200, "onADLoad");
		}

		@Override
		public void onVideoCached() {
			listener.onVideoCached(rewardAdBean);
			if (callBack != null) callBack.onResponse(config, position, 201,"onVideoCached");
		}

		@Override
		public void onADShow() {
			listener.onADShow(rewardAdBean);
		}

		@Override
		public void onADExpose() {
			listener.onADExpose(rewardAdBean);
		}

		@Override
		public void onReward() {
			// The SDK reward event is passed on as verified (true), with 0 and null as the
			// remaining arguments.
			listener.onRewardVerify(rewardAdBean, true, 0, null);
		}

		@Override
		public void onADClick() {
			listener.onADClick(rewardAdBean);
		}

		@Override
		public void onVideoComplete() {
			listener.onVideoComplete(rewardAdBean);
		}

		@Override
		public void onADClose() {
			listener.onADClose(rewardAdBean);
		}

		@Override
		public void onError(AdError adError) {
			listener.onError(rewardAdBean,adError.getErrorCode(),adError.getErrorMsg());
			// The message joins code and text with no separator; for example, code 100 with text
			// "x" gives "100x".
			if (callBack != null) callBack.onResponse(config, position, 2003, adError.getErrorCode() + adError.getErrorMsg());
		}
	}
	
	
	
	/****
	 * 内部回调处理逻辑
	 *
	 */
	public class GdtNativeAdListener implements NativeAD.NativeAdListener {

		private Context context;

		private AdSdkConfig config;

		private int position;

		private int requestType;
		private String requestTag;

		/**
		 * Accepted ads are added to the list the caller passed in, so the caller reads its results
		 * from that list after the 200 response.
		 */
		private List<GdtNativeAdBean> adList;

		private RequestCallBack callBack;



		public GdtNativeAdListener(Context context,AdSdkConfig config, List<GdtNativeAdBean> adList, int position,int requestType,String requestTag, RequestCallBack callBack) {
			this.context = context;
			this.adList = adList;
			this.config = config;
			this.position = position;
			this.requestType = requestType;
			this.requestTag = requestTag;
			this.callBack = callBack;
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> list) {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "requestGdtAd onADLoaded : " + list);
			if (!CollectionUtil.empty(list)) {
				// With a null adList, the beans go into a new list held only in this listener's
				// field.
				if (adList == null) adList = new ArrayList<>();
				for (NativeADDataRef adData : list) {
					GdtNativeAdBean bean = new GdtNativeAdBean(adData, config.getPid());
					// An ad whose title and description are both empty is skipped; getTitle and
					// getDesc each fall back to the other text, so one non-empty text is enough.
					if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDesc()))
						continue;
					adList.add(bean);
				}
				if (callBack != null)
					callBack.onResponse(config, position,requestType, 200, list == null ? "0" : "" + list.size(), requestTag);
			}else{
				if (callBack != null)
					callBack.onResponse(config, position,requestType, 2001, "response data is null", requestTag);
			}
		}

		@Override
		public void onNoAD(AdError adError) {
			if (DebugLog.isDebug())
				DebugLog.e(TAG, "requestGdtAd onNoAD : " + (adError == null ? "error" : adError.getErrorCode() + adError
						.getErrorMsg()));
			if (callBack != null)
				callBack.onResponse(config, position,requestType, 2003, adError == null ? "error" : adError.getErrorCode() + adError
						.getErrorMsg(), requestTag);
		}

		@Override
		public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
			// Status changes are only logged and are not forwarded to the callback.
			if (DebugLog.isDebug()) DebugLog.w(TAG, "requestGdtAd onNoAD : " + nativeADDataRef.toString());
		}

		@Override
		public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
			if (DebugLog.isDebug()) DebugLog.e(TAG, "requestGdtAd onADError : " + adError);
			// A per-ad error is reported as 2002, unlike onNoAD, which reports 2003 for the whole
			// request.
			if (callBack != null)
				callBack.onResponse(config, position,requestType, 2002, adError == null ? "error" : adError.getErrorCode() + adError
						.getErrorMsg(), requestTag);
		}
	}
	/**
	 * Handles unified native loads the same way GdtNativeAdListener handles native ones, with the
	 * same empty-text filter, raw-count message and codes 200, 2001 and 2003.
	 */
	private class GdtUnifiedAdListener implements NativeADUnifiedListener {

		private Context context;

		private AdSdkConfig config;

		private int position;

		private int requestType;

		private String requestTag;

		private List<GdtUnifiedAdBean> adList;

		private RequestCallBack callBack;

		public GdtUnifiedAdListener(Context context,AdSdkConfig config, List<GdtUnifiedAdBean> adList, int position,int requestType,String requestTag, RequestCallBack callBack) {
			this.context = context;
			this.adList = adList;
			this.config = config;
			this.position = position;
			this.requestType = requestType;
			this.requestTag = requestTag;
			this.callBack = callBack;
		}

		@Override
		public void onNoAD(AdError adError) {
			if (DebugLog.isDebug())
				DebugLog.e(TAG, config.getPid() +" requestGdtVideoAd onNoAD : " + (adError == null ? "error" : adError.getErrorCode() + adError
						.getErrorMsg()));
			if (callBack != null)
				callBack.onResponse(config, position,requestType, 2003, adError == null ? "error" : adError.getErrorCode() + adError
						.getErrorMsg(), requestTag);
		}

		@Override
		public void onADLoaded(List<NativeUnifiedADData> list) {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "requestGdtVideoAd onADLoaded : " + list);
			if (!CollectionUtil.empty(list)) {
				if (adList == null) adList = new ArrayList<>();
				for (NativeUnifiedADData nativeUnifiedADData : list) {
					GdtUnifiedAdBean bean = new GdtUnifiedAdBean(nativeUnifiedADData,config.getPid());
					if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getDesc()))
						continue;
					adList.add(bean);
				}
				if (callBack != null)
					callBack.onResponse(config, position,requestType, 200, list == null ? "0" : "" + list.size(), requestTag);
			}else{
				if (callBack != null)
					callBack.onResponse(config, position,requestType, 2001, "response data is null", requestTag);
			}
		}
	}



	private class GdtSplashAdListener implements SplashADListener {
		private AdSdkConfig config;

		private int position;
		private int requestType;

		private SdkSplashADListener splashListener;
		private RequestCallBack callBack;

		public GdtSplashAdListener(AdSdkConfig config, int position,int requestType,SdkSplashADListener splashListener,
										RequestCallBack callBack) {
			this.config = config;
			this.position = position;
			this.requestType = requestType;
			this.splashListener = splashListener;
			this.callBack = callBack;
		}

		@Override
		public void onADDismissed() {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "SplashListener : onADDismissed ");
			if (splashListener != null) splashListener.onADDismissed();
		}

		@Override
		public void onNoAD(AdError adError) {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "SplashListener : onNoAD " + adError);
			// Reports 2001 to the request callback first and then passes the code and message to
			// the splash listener; this overload takes requestType last and has no tag.
			if (callBack != null) callBack.onResponse(config, position, 2001, adError.getErrorCode() + " : " + adError.getErrorMsg()
					,requestType);
			if (splashListener != null) splashListener.onNoAD(adError.getErrorCode(),adError.getErrorMsg());

		}

		@Override
		public void onADPresent() {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "SplashListener : onADPresent ");
			// Presenting the splash counts as the successful response, with code 200 and an empty
			// message.
			if (callBack != null) callBack.onResponse(config,position, 200,"",requestType);
			if (splashListener != null) splashListener.onADPresent();
		}

		@Override
		public void onADClicked() {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "SplashListener : onADClicked ");
			// Clicks are passed on with the flag false.
			if (splashListener != null) splashListener.onADClicked(false);
		}

		@Override
		public void onADTick(long millisLeft) {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "SplashListener : onADTick ");
			if (splashListener != null) splashListener.onADTick(millisLeft);
		}

		@Override
		public void onADExposure() {
			if (DebugLog.isDebug()) DebugLog.w(TAG, "SplashListener : onADExposure ");
			if (splashListener != null) splashListener.onADExposure();
		}

	}

	/**
	 * Each option is kept per muted flag and reused while the autoPlayPolicy asked for is the same;
	 * another policy builds a new one.
	 */
	private static VideoOption mutedVideoOption;
	/**
	 * Both cached options are static, so every GdtUnifiedAdBean shares them. Muted with policy 1
	 * and then muted with policy 2 rebuilds mutedVideoOption, while unmutedVideoOption is left as
	 * it is.
	 */
	private static VideoOption unmutedVideoOption;
	public static VideoOption getVideoOption(boolean muted,int autoPlayPolicy){
		VideoOption option = null;
		if(muted){
			if(mutedVideoOption == null || mutedVideoOption.getAutoPlayPolicy() != autoPlayPolicy){
				VideoOption.Builder builder = new VideoOption.Builder();
				builder.setAutoPlayPolicy(autoPlayPolicy);
				builder.setAutoPlayMuted(true);
				mutedVideoOption = builder.build();
			}
			option = mutedVideoOption;
		}else{
			if(unmutedVideoOption == null || unmutedVideoOption.getAutoPlayPolicy() != autoPlayPolicy){
				VideoOption.Builder builder = new VideoOption.Builder();
				builder.setAutoPlayPolicy(autoPlayPolicy);
				builder.setAutoPlayMuted(false);
				unmutedVideoOption = builder.build();
			}
			option = unmutedVideoOption;
		}
		return option;
	}
	
	
	/**
	 * Maps the caller's policy to a value for setVideoPlayPolicy. Policy 1 gives 1. Policy 0 gives
	 * 1 on a connected Wi-Fi network and 2 otherwise. Policy 2 gives 1 from 22:00 to 23:59 and 2
	 * at other hours, so 21:30 gives 2. Any other value gives 1.
	 */
	public static int getVideoPlayPolicy(int playPolicy,Context context){
		int result = 1;
		try {
			if(playPolicy == 1){
				result = 1;
			}else if(playPolicy == 0){
				ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(info != null && info.isConnected()){
					result = 1;
				}else{
					result = 2;
				}
			}else if(playPolicy == 2){
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				// HOUR_OF_DAY runs from 0 to 23, so only hours 22 and 23 pass; the window ends at
				// midnight.
				if(hour >= 22){//22 点之后才自动播放视频
					result = 1;
				}else{
					result = 2;
				}
			}
		}catch (Throwable t){
			t.printStackTrace();
		}
		return result;
	}


}
