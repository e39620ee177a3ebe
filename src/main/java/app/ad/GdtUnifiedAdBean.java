/*
 * Wraps one NativeUnifiedADData from the com.qq.e SDK as an AbsThridSdkAdBean, so app code reads
 * text, images, app download state and ad type through the shared bean interface. The binding
 * methods take untyped argument arrays in a fixed order and forward the SDK's click, exposure and
 * video events to the app's listener interfaces. onLifeCycle passes resume, video pause and
 * resume, and destroy calls on to the SDK ad object.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThridSdkAdBean;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class GdtUnifiedAdBean extends AbsThridSdkAdBean {

	NativeUnifiedADData adData;

	/**
	 * Starts at 0 and is only stored for callers through setAdSource and getAdSource.
	 */
	int adSource = 0;

	public GdtUnifiedAdBean(NativeUnifiedADData adData, String pid) {
		super(pid);
		this.adData = adData;
	}

	@Override
	public int getAppStatus() {
		return adData.getAppStatus();
	}

	@Override
	public int getProgress() {
		return adData.getProgress();
	}

	@Override
	public long getDownloadCount(){
		return adData.getDownloadCount();
	}

	@Override
	public int getAppScore(){
		return adData.getAppScore();
	}

	@Override
	public double getAppPrice(){
		return adData.getAppPrice();
	}

	@Override
	public void negativeFeedback(){
		adData.negativeFeedback();
	}
	
	
	@Override
	public View bindAdToView(Object... objs) {
		// Expected order is Context, NativeAdContainer, clickable views, custom views, event
		// listener; a wrong type at any index throws ClassCastException.
		Context context = (Context) objs[0];
		NativeAdContainer adContainer = (NativeAdContainer) objs[1];
		List<View> clickableViews = (List<View>) objs[2];
		List<View> customViews = (List<View>) objs[3];
		final ThridSdkAdBean.ADEventListener adEventListener = (ThridSdkAdBean.ADEventListener) objs[4];
		// Layout params of 1 by 1 pixel are passed to the SDK's bind call.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
		adData.bindAdToView(context, adContainer, params, clickableViews);
		adData.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADExposed() {
				// The app listener receives null as the argument of exposure and click events.
				adEventListener.onADExposed(null);
			}

			@Override
			public void onADClicked() {
				adEventListener.onADClicked(null);
			}

			@Override
			public void onADError(AdError adError) {
				adEventListener.onADError(adError == null ? "error" : adError.getErrorCode() + adError.getErrorMsg());
			}

			@Override
			public void onADStatusChanged() {
				adEventListener.onADStatusChanged();
			}
		});
		// Always returns null; the ad is shown inside the caller's adContainer.
		return null;
	}

	@Override
	public View bindMediaView(Object... objs) {
		if (DebugLog.isDebug()) {
			DebugLog.i("GdtVideoAdBean", "getAppPrice : " + adData.getAppPrice());
		}
		MediaView mediaView = (MediaView) objs[0];
		final ThridSdkAdBean.ADMediaListener mediaListener = (ThridSdkAdBean.ADMediaListener) objs[1];
		// The casts unbox the values, so a null at index 2 or 3 throws NullPointerException.
		boolean muted = (boolean) objs[2];
		int autoPlayPolicy = (int)objs[3];
		// The VideoOption comes from GdtSdk's static cache, so beans with the same muted flag
		// share one object.
		adData.bindMediaView(mediaView, GdtSdk.getVideoOption(muted,autoPlayPolicy), new NativeADMediaListener() {
			@Override
			public void onVideoInit() {
				mediaListener.onVideoInit();
			}

			@Override
			public void onVideoLoading() {
				mediaListener.onVideoLoading();
			}

			@Override
			public void onVideoReady() {
				mediaListener.onVideoReady();
			}
			@Override
			public void onVideoLoaded(int i) {
				mediaListener.onVideoLoaded(i);
			}
			@Override
			public void onVideoStart() {
				mediaListener.onVideoStart();
			}
			@Override
			public void onVideoPause() {
				mediaListener.onVideoPause();
			}
			@Override
			public void onVideoResume() {
				mediaListener.onVideoResume();
			}
			@Override
			public void onVideoCompleted() {
				mediaListener.onVideoCompleted();
			}
			@Override
			public void onVideoError(AdError adError) {
				mediaListener.onVideoError(adError == null ? "error" : adError.getErrorCode() + adError.getErrorMsg());
			}
			// Stop and click video events are received but not passed to the app's media listener.
			@Override
			public void onVideoStop() {
			}

			@Override
			public void onVideoClicked() {
			}
		});
		return null;
	}

	@Override
	public void onLifeCycle(int lifeType) {
		// Any lifeType other than these four does nothing.
		switch (lifeType) {
		case LIFE_CYCLE_RESUME:
			adData.resume();
			break;
		case LIFE_CYCLE_DESTORY:
			adData.destroy();
			break;
		case LIFE_CYCLE_RESUME_VIDEO:
			adData.resumeVideo();
			break;
		case LIFE_CYCLE_PAUSE_VIDEO:
			adData.pauseVideo();
			break;
		}
	}

	@Override
	public String getIconUrl() {
		return adData.getIconUrl();
	}

	@Override
	public List<String> getMultiPicUrls() {
		return adData.getImgList();
	}

	@Override
	public void setAdSource(int adSource) {
		this.adSource = adSource;
	}

	@Override
	public int getAdSource() {
		return adSource;
	}

	@Override
	public String getTitle() {
		// When both texts are present, the shorter one is returned as the title; with title "Get
		// the new game" and desc "Play", the title is "Play". When one text is empty, the other is
		// returned.
		return TextUtils.isEmpty(adData.getTitle()) || TextUtils.isEmpty(adData.getDesc()) ? TextUtils.isEmpty(adData.getTitle()) ? adData.getDesc() : adData
				.getTitle() : adData.getTitle().length() > adData.getDesc().length() ? adData.getDesc() : adData.getTitle();
	}

	@Override
	public String getDesc() {
		// Mirrors getTitle: it returns the longer text, so with the same example the description
		// is "Get the new game". On equal lengths, getTitle returns the title and getDesc the
		// description.
		return TextUtils.isEmpty(adData.getTitle()) || TextUtils.isEmpty(adData.getDesc()) ? TextUtils.isEmpty(adData.getDesc()) ? adData.getTitle() : adData
				.getDesc() : adData.getTitle().length() > adData.getDesc().length() ? adData.getTitle() : adData.getDesc();
	}

	@Override
	public boolean isMediaData() {
		// True only when the SDK pattern type is 2, which getAdPatternType maps to 4.
		return getAdPatternType() == 4;
	}

	@Override
	public int getAdPatternType() {
		int result = 1;
		// SDK types 1, 2 and 3 map to 2, 4 and 3; any other value gives 1.
		switch (adData.getAdPatternType()) {
		case 1:
			result = 2;
			break;
		case 2:
			result = 4;
			break;
		case 3:
			result = 3;
			break;
		}
		return result;
	}

	@Override
	public String getImageUrl() {
		return adData.getImgUrl();
	}

	@Override
	public int getJumpType() {
		// App ads give AdJumpDownload and all others AdJumpWebView.
		int result = AdJumpWebView;
		if (adData.isAppAd()) result = AdJumpDownload;
		return result;
	}

	@Override
	public int getSdkAdType() {
		return SDK_AD_TYPE_VIDEO_GDT;
	}

}
