/*
 * Collects fixed values used when launching mini games. These are type strings that tell game
 * kinds apart, a JS platform package name, the game container activity's class name as a string, a
 * 256 length cap, platform code 119, two JSON field keys and report status codes 0 through 5.
 * DEFAULT_TYPE is an int while the other type values are strings, so equals never matches it
 * against them.
 */
package com.mimetec.app.extra;

/**
 * Holds static constants only. It keeps no state.
 */
public class GameLaunchConstants {

    /**
     * 默认类型，跳转指定路径
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * cha小游戏跳转类型
     */
    public static final String CHA_TYPE = "cha";
    /**
     * JS小游戏
     */
    public static final String JS_TYPE = "js";
    /**
     * H5小游戏
     */
    public static final String H5_TYPE = "h5";
    /**
     * #app小游戏 跳转apk
     */
    public static final String APK_TYPE = "apk";
    /**
     * #app游戏
     */
    public static final String OUT_APK_TYPE = "out_apk";
    /**
     * #app小游戏跳转js的cocos平台下的包名
     */
    public static final String JS_PLATFORM_NAME = "cocos2dx_js_platform";
    /**
     * 游戏容器Activity
     */
    public static final String GAME_ACTIVITY_CLASS = "org.cocos2dx.bb.GameActivity";
    /**
     * 字符串最大长度
     */
    public static final int MAX_SIZE = 256;
    /**
     * 平台code
     */
    public static final int PLATFORM_CODE = 119;
    /**
     * ROUND_ID_KEY 字段key
     */
    public static final String ROUND_ID_KEY = "roundId";
    /**
     * ERROR_KEY 字段key
     */
    public static final String ERROR_KEY = "error";
    /**
     * STATUS_CODE_0 上报状态码状态码
     */
    public static final int STATUS_CODE_0 = 0;
    /**
     * STATUS_CODE_1 上报状态码状态码
     */
    public static final int STATUS_CODE_1 = 1;
    /**
     * STATUS_CODE_2 上报状态码状态码
     */
    public static final int STATUS_CODE_2 = 2;
    /**
     * STATUS_CODE_3 上报状态码状态码
     */
    public static final int STATUS_CODE_3 = 3;
    /**
     * STATUS_CODE_4 上报状态码状态码
     */
    public static final int STATUS_CODE_4 = 4;
    /**
     * STATUS_CODE_5 上报状态码状态码
     */
    public static final int STATUS_CODE_5 = 5;
    /**
     * 日志tag
     */
    private static final String TAG = "EnterGameManager";
}
