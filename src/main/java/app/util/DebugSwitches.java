/*
 * Keeps process-wide debug switches in static fields, several of them mirrored in PreferenceHelper
 * under fixed keys. load() copies the stored values into the fields, and reset() clears most
 * fields and writes defaults for a subset of keys. Among the setters, only setEngineerMode writes
 * through to storage. The others change only the field, and the next load() replaces that value
 * with whatever is stored under the key. extraFlag and forceDebug are never read from storage, and
 * forceDebug is combined into isTestEnv.
 */
package app.util;

import core.PreferenceHelper;

/**
 * 快更调试开关
 */
public class DebugSwitches {

	/**
	 * Public and untouched by load() and reset(). While it is true, isTestEnv() returns true
	 * whatever testEnv holds.
	 */
	public static boolean forceDebug = false;
	
	private static boolean engineerMode = false;
	private static boolean debugMode = false;
	private static boolean eventToast = false;
	// 开启视频推荐理由
	private static boolean videoReasonRecommend = false;
	// 开启双列视频列表
	private static boolean videoRecommendMode = false;
	// 开启测试环境域名
	private static boolean testEnv = false;
	// 开启视频预下载
	private static boolean mp4PreCache = false;//  默认关闭
	/**
	 * Has no preference key. load() leaves it unchanged, and reset() clears it in memory only.
	 */
	private static boolean extraFlag = false;
	private static boolean friendTab = false;
	private static String kuaiGengAbid = "";
	// 忽略服务器下发的Debug模式配置
	private static boolean ignoreServerConfigDebug = false;
	// 新版访问模式 -- Real Time
	private static boolean realtimeDeliver = false;
	// 网络数据包加密
	private static boolean netEncryption = false;
	private static boolean webviewDebug = false;
	/**
	 * apkInstallDebug starts true and load() also defaults it to true when its key is absent.
	 * reset() changes neither this field nor its stored key.
	 */
	private static boolean apkInstallDebug = true;
	private static boolean notUseHttps = false;

	/**
	 * Until this runs, every getter returns the initializer values above. Calling it again
	 * discards any value set through a non-persisting setter.
	 */
	public static void load() {
		engineerMode = PreferenceHelper.getInstance().getBoolean("engineer_mode_switch", false);
		testEnv = PreferenceHelper.getInstance().getBoolean("test_env_switch", false);
		debugMode = PreferenceHelper.getInstance().getBoolean("debug_mode", false);
		eventToast = PreferenceHelper.getInstance().getBoolean("event_toast_switch", false);
		videoReasonRecommend = PreferenceHelper.getInstance().getBoolean("video_reason_recommendation_switch", false);
		videoRecommendMode = PreferenceHelper.getInstance().getBoolean("video_recommend_mode_switch", false);
		mp4PreCache = PreferenceHelper.getInstance().getBoolean("play_mp4_pre_cache_switch", false);
		friendTab = PreferenceHelper.getInstance().getBoolean("friend_tab_switch", false);
		// An absent key gives an empty string, the same value that reset() stores.
		kuaiGengAbid = PreferenceHelper.getInstance().getString("kuai_geng_abid_setup", "");
		ignoreServerConfigDebug = PreferenceHelper.getInstance().getBoolean("ignore_server_config_debug_mode", false);
		realtimeDeliver = PreferenceHelper.getInstance().getBoolean("engineer_realtime_deliver_switch", false);
		netEncryption = PreferenceHelper.getInstance().getBoolean("Net_encryption_toggle", false);
		webviewDebug = PreferenceHelper.getInstance().getBoolean("kgwebviewDebug", false);
		apkInstallDebug = PreferenceHelper.getInstance().getBoolean("kg_apk_install_debug", true);
		notUseHttps = PreferenceHelper.getInstance().getBoolean("kg_not_use_https", false);
	}

	/**
	 * Writes seven keys to storage. The keys for test env, debug mode, event toast, recommend
	 * reason, recommend mode, mp4 pre-cache and friend tab are not written. So after reset() sets
	 * testEnv to false, a later load() brings back a stored true.
	 */
	public static void reset() {
		engineerMode = false;
		debugMode = false;
		eventToast = false;
		videoReasonRecommend = false;
		testEnv = false;
		mp4PreCache = false;
		extraFlag = false;
		friendTab = false;
		kuaiGengAbid = "";
		ignoreServerConfigDebug = false;
		realtimeDeliver = false;
		netEncryption = false;
		webviewDebug = false;
		PreferenceHelper.getInstance().putString("kuai_geng_abid_setup", "");
		PreferenceHelper.getInstance().putBoolean("ignore_server_config_debug_mode", false);
		PreferenceHelper.getInstance().putBoolean("engineer_mode_switch", false);
		PreferenceHelper.getInstance().putBoolean("engineer_realtime_deliver_switch", false);
		PreferenceHelper.getInstance().putBoolean("Net_encryption_toggle", false);
		PreferenceHelper.getInstance().putBoolean("kgwebviewDebug", false);
		// This persists false under kg_not_use_https, but the notUseHttps field itself is left
		// alone. isNotUseHttps() keeps its old value until the next load().
		PreferenceHelper.getInstance().putBoolean("kg_not_use_https", false);

	}

	/**
	 * 总调试开关
	 */
	public static boolean isEngineerMode() {
		return engineerMode;
	}

	public static void setEngineerMode(boolean engineerMode) {
		DebugSwitches.engineerMode = engineerMode;
		// Unlike the other setters, this one writes through, so the value survives a later load().
		PreferenceHelper.getInstance().putBoolean("engineer_mode_switch", engineerMode);
	}

	/**
	 * debug日志显示开关
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setDebugMode(boolean debugMode) {
		DebugSwitches.debugMode = debugMode;
	}

	/**
	 * 调试页统计日志展示开关
	 */
	public static boolean isEventToast() {
		return eventToast;
	}

	public static boolean isFriendTab() {
		return friendTab;
	}

	public static void setFriendTab(boolean friendTab) {
		DebugSwitches.friendTab = friendTab;
	}

	public static void setEventToast(boolean eventToast) {
		DebugSwitches.eventToast = eventToast;
	}

	/**
	 * 视频推荐理由
	 */
	public static boolean isVideoReasonRecommend() {
		return videoReasonRecommend;
	}

	public static void setVideoReasonRecommend(boolean videoReasonRecommend) {
		DebugSwitches.videoReasonRecommend = videoReasonRecommend;
	}

	/**
	 * 瀑布流开关
	 * @param videoRecommendMode
	 */
	public static void setVideoRecommendMode(boolean videoRecommendMode) {
		DebugSwitches.videoRecommendMode = videoRecommendMode;
	}

	public static boolean isVideoRecommendMode() {
		return videoRecommendMode;
	}

	/**
	 * 使用测试环境
	 */
	public static boolean isTestEnv() {
		// Returns true if either the stored switch or the in-code forceDebug flag is set.
		return testEnv || forceDebug;
	}

	public static void setTestEnv(boolean testEnv) {
		DebugSwitches.testEnv = testEnv;
	}

	public static void setMp4PreCache(boolean mp4PreCache) {
		DebugSwitches.mp4PreCache = mp4PreCache;
	}

	public static boolean isMp4PreCache() {
		return mp4PreCache;
	}

	/**
	 * 通用开关
	 */
	public static boolean isExtraFlag() {
		return extraFlag;
	}

	public static void setExtraFlag(boolean extraFlag) {
		DebugSwitches.extraFlag = extraFlag;
	}
	
	public static void setNetEncryption(boolean state){
		DebugSwitches.netEncryption = state;
	}
	
	/**
	 * 开启网络数据包内容加密
	 */
	public static boolean isNetEncryption(){
		return netEncryption;
	}

	/**
	 * 忽略服务器下发的debug模式
	 */
	public static void setIgnoreServerConfigDebug(boolean debug) {
		DebugSwitches.ignoreServerConfigDebug = debug;
	}
	public static boolean isIgnoreServerConfigDebug() {
		return ignoreServerConfigDebug;
	}
	
	public static String getKuaiGengAbid(){return kuaiGengAbid;}
	/**
	 * Stores the argument as given, with no null check. Only reset() writes the matching key to
	 * storage.
	 */
	public static void setKuaiGengAbid(String abid){DebugSwitches.kuaiGengAbid = abid; }
	
	public static boolean isRealtimeDeliver(){return realtimeDeliver;}
	public static void setRealtimeDeliver(boolean enable){ DebugSwitches.realtimeDeliver = enable; }

	public static boolean isApkInstallDebug() {
		return apkInstallDebug;
	}
	public static void setApkInstallDebug(boolean enable) {
		DebugSwitches.apkInstallDebug = enable;
	}

	public static boolean isWebviewDebug() {
		return webviewDebug;
	}

	public static void setWebviewDebug(boolean enable){
		DebugSwitches.webviewDebug = enable;
	}
	public static boolean isNotUseHttps() { return notUseHttps; }

	public static void setNotUseHttps(boolean enable) {
		DebugSwitches.notUseHttps = enable;
	}
}
