/*
 * Gives a no-op default for each ThridSdkAdBean method except getSdkAdType, so a subclass
 * overrides only what its ad source supports and must supply its SDK type. Getters return null, 0
 * or false, with two exceptions: getAdPatternType returns 1 and getJumpType returns AdJumpWebView.
 * Action and show methods do nothing. Only the placement id and the expiry value are real state.
 */
package com.lanveto.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import java.util.List;

public abstract class AbsThridSdkAdBean implements ThridSdkAdBean{

    /**
     * Placement id set by the constructor; setPid can replace it later.
     */
    protected String pid;

    /**
     * Set from SystemClock.elapsedRealtime() when the object is built: milliseconds since boot,
     * counting deep sleep, not wall-clock time. It is protected, so subclasses can reassign it.
     */
    protected long expireTimestamp = SystemClock.elapsedRealtime();

    public AbsThridSdkAdBean(String pid) {
        this.pid = pid;
    }

    @Override
    public int getAdSource() {
        // setAdSource below ignores its argument, so the source stays 0 unless a subclass
        // overrides both methods.
        return 0;
    }

    @Override
    public void setAdSource(int adSource) {

    }

    @Override
    public boolean isMediaData() {
        return false;
    }

    @Override
    public String getAdLogoUrl() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getBrandName() {
        return null;
    }

    @Override
    public long getAppSize() {
        return 0;
    }

    @Override
    public String getAppPackage() {
        return null;
    }

    @Override
    public List<String> getMultiPicUrls() {
        return null;
    }

    @Override
    public int getAdPatternType() {
        // Unlike most numeric defaults in this class, this returns 1 rather than 0.
        return 1;
    }

    @Override
    public String getHtmlSnippet() {
        return null;
    }

    @Override
    public int getJumpType() {
        // An ad without its own override reports the web-page jump type (value 1).
        return AdJumpWebView;
    }

    @Override
    public void recordImpression(View relativeLayout, int x, int y, long exposure, long exposureTime) {

    }

    @Override
    public void handleClick(View view, int mDownX, int mDownY, int mUpX, int mUpY) {

    }

    @Override
    public void handleClick(View relativeLayout, int whichone) {

    }

    @Override
    public Object getSdkAdParams(Object... params) {
        // Returns null for any arguments, as does setSdkAdParams below.
        return null;
    }

    @Override
    public Object setSdkAdParams(Object... params) {
        return null;
    }

    @Override
    public void negativeFeedback() {

    }

    @Override
    public int getAppStatus() {
        // Download status, progress, download count, score and price all default to zero.
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public long getDownloadCount() {
        return 0;
    }

    @Override
    public int getAppScore() {
        return 0;
    }

    @Override
    public double getAppPrice() {
        return 0;
    }

    @Override
    public View bindAdToView(Object... params) {
        return null;
    }

    @Override
    public View bindMediaView(Object... params) {
        return null;
    }

    @Override
    public void onLifeCycle(int lifeCycleState) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        // Returns false, meaning nothing was shown; the reward-video and full-screen-video show
        // methods below also return false by default.
        return false;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public void render(Activity activity, ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionListener) {

    }

    @Override
    public View getRenderView(ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener) {
        return null;
    }

    @Override
    public boolean showRewardVideoAd(Activity activity) {
        return false;
    }

    @Override
    public boolean showFullScreenVideoAd(Activity activity) {
        return false;
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
