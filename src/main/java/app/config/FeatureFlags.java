/*
 * Fixed feature switches. The mine and GDT components are always on, and POST public parameters
 * are always off.
 */
package app.config;

/**
 * 功能开关
 */
public class FeatureFlags {

    /** 个人中心与登录插件组件 */
    public static boolean isMineEnabled() {
        return true;
    }

    /** 广点通下载统计组件 */
    public static boolean isGdtEnabled() {
        return true;
    }

    /** 统计公共参数用 POST 那一套 */
    public static boolean usePostPublicParams() {
        return false;
    }
}
