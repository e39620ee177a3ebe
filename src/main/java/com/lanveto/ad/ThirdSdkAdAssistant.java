/*
 * Declares the contract for a third-party ad SDK loader: initialise it, ask whether a placement
 * type belongs to it, fetch or request ad objects, fetch splash ads, and report its version. The
 * nested AdSdkConfig reads one placement's settings from JSON, decides whether another request is
 * allowed, and passes between components as a Parcelable. Listener interfaces carry splash,
 * reward-video and express-ad events back to callers. RequestCallBack reports the start and the
 * response of a request, together with its AdSdkConfig.
 */
package com.lanveto.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.json.JSONObject;

public interface ThirdSdkAdAssistant {

    /**
     * 初始化
     */
    void init(Context ctx);

    boolean isSdkAd(int pidType);

    /**
     * 设置debug模式
     */
    void setDebug(boolean debug);

    /**
     * 获取第三方sdk广告对象
     */
    ThridSdkAdBean getAdSdkData(int pidType, int[] blackPidsFromNewServer, int retryNum);

    /**
     * 主动请求第三方sdk数据
     */
    void requestAdSdkData(RequestCallBack callBack, Object... params);

    /**
     * 与各SDK广告加载器的一些自定义交互
     */
    Object setSdkAdParams(Object... params);

    /**
     * Counterpart of setSdkAdParams for reading custom values back from the loader; each
     * implementation decides what the arguments mean.
     */
    Object getSdkAdParams(Object... params);

    /**
     * 拉取开屏广告
     */
    boolean fetchSplashAD(Activity activity, Object... params);

    void clearCache();

    String getVersionName();

    int getVersionCode();

    /**
     * Each method gets the placement config, with any extra values in params.
     */
    interface RequestCallBack{
        void onRequset(AdSdkConfig pidBean, Object... params);

        void onResponse(AdSdkConfig pidBean, Object... params);
    }

    /**
     * Settings for one ad placement: an on/off switch, a request limit, an app id, a placement id
     * and type, plus a task id set only through its setter.
     */
    class AdSdkConfig implements Parcelable {
        boolean isOpen;
        int requesetNum;

        String appid;
        String pid;
        int pidType;

        /**
         * writeToParcel does not write taskId and the Parcel constructor does not read it, so it
         * is null after a parcel round trip.
         */
        String taskId;

        public int getRequesetNum() {
            return requesetNum;
        }

        public void setRequesetNum(int requesetNum) {
            this.requesetNum = requesetNum;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppid() {
            return appid;
        }

        public String getPid() {
            return pid;
        }

        public int getPidType() {
            return pidType;
        }

        public void setPidType(int pidType) {
            this.pidType = pidType;
        }

        public boolean isOpen() {
            return isOpen;
        }

        /**
         * Reads the child object named appression from o and returns null when that child is
         * absent or parsing throws. Example: {"a":{"open":1,"requestNum":3,"pid":"x"}} with
         * appression "a" gives isOpen true, requesetNum 3 and pid "x". Missing appid and pidType
         * fall back to empty text and 0.
         */
        public static AdSdkConfig parseAdSdkConfig(JSONObject o, String appression) {
            try {
                JSONObject jobject = o.optJSONObject(appression);
                if (jobject != null) {
                    AdSdkConfig config = new AdSdkConfig();
                    // Any open value other than 1, including a missing key, leaves the placement
                    // closed.
                    config.isOpen = jobject.optInt("open") == 1;
                    config.requesetNum = jobject.optInt("requestNum");

                    config.appid = jobject.optString("appid");
                    config.pid = jobject.optString("pid");

                    config.pidType = jobject.optInt("pidType");

                    return config;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Returns true only when the config exists, is open, has a non-empty pid, and the list is
         * null or shorter than requesetNum. Example: with requesetNum 3, a list of 2 allows a
         * request and a list of 3 does not. A requesetNum of 0 blocks every non-null list.
         */
        public static boolean isRequestAd(AdSdkConfig adSdkConfig, List list) {
            boolean isRequest = false;
            if(adSdkConfig != null && adSdkConfig.isOpen() && !TextUtils.isEmpty(adSdkConfig.getPid())
                    && (list == null || list.size() < adSdkConfig.getRequesetNum())) {
                isRequest = true;
            }
            return isRequest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor below. The boolean travels as one
            // byte, 1 for true and 0 for false.
            dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
            dest.writeInt(this.requesetNum);
            dest.writeString(this.appid);
            dest.writeString(this.pid);
            dest.writeInt(this.pidType);
        }

        public AdSdkConfig() {
        }

        protected AdSdkConfig(Parcel in) {
            // Reads fields in exactly the order writeToParcel wrote them; any nonzero byte counts
            // as open.
            this.isOpen = in.readByte() != 0;
            this.requesetNum = in.readInt();
            this.appid = in.readString();
            this.pid = in.readString();
            this.pidType = in.readInt();
        }

        /**
         * Parcelable requires this field, which rebuilds AdSdkConfig objects and arrays from a
         * Parcel.
         */
        public static final Creator<AdSdkConfig> CREATOR = new Creator<AdSdkConfig>() {
            @Override
            public AdSdkConfig createFromParcel(Parcel source) {
                return new AdSdkConfig(source);
            }

            @Override
            public AdSdkConfig[] newArray(int size) {
                return new AdSdkConfig[size];
            }
        };
    }

    /**
     * onADTick gives the milliseconds left before finishing; onNoAD carries an error code and
     * message.
     */
    interface SdkSplashADListener {
        void onADDismissed();

        void onNoAD(int code, String message);

        void onADPresent();

        void onADClicked(boolean fromDownloader);

        void onADTick(long millisUntilFinish);

        void onADExposure();
    }

    /**
     * Reward video callbacks.
     */
    interface SdkRewardADListener {
        void onADLoad(ThridSdkAdBean rewardVideoAD);

        void onVideoCached(ThridSdkAdBean rewardVideoAD);

        void onADShow(ThridSdkAdBean rewardVideoAD);

        void onADExpose(ThridSdkAdBean rewardVideoAD);

        /**
         * Reports whether the reward was verified, plus the reward amount and name.
         */
        void onRewardVerify(ThridSdkAdBean rewardVideoAD, boolean rewardVerify, int rewardAmount, String rewardName);

        void onADClick(ThridSdkAdBean rewardVideoAD);

        void onVideoComplete(ThridSdkAdBean rewardVideoAD);

        void onError(ThridSdkAdBean rewardVideoAD, int code, String message);

        void onVideoError(ThridSdkAdBean rewardVideoAD);

        void onADClose(ThridSdkAdBean rewardVideoAD);

        void onSkippedVideo(ThridSdkAdBean rewardVideoAD);
    }

    /**
     * Passed to ThridSdkAdBean.render and getRenderView. onRenderSuccess returns a boolean to its
     * caller, and onRenderFail carries the view, a message and a code.
     */
    interface SdkExpressAdInteractionAd {
        void onInteractionAdLoad(ThridSdkAdBean ad);

        void onAdShow(ThridSdkAdBean ad);

        void onAdClicked(ThridSdkAdBean ad);

        void onError(int code, String message);

        void onAdDismiss(ThridSdkAdBean ad);

        boolean onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);
    }
}
