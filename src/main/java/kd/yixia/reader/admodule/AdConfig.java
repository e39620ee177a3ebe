/*
 * Build constants for the ad module; DEBUG is parsed from the string "true", so it is true at
 * class initialization.
 */
package kd.yixia.reader.admodule;

/**
 * 构建配置常量
 */
public final class AdConfig {
    public static final String PACKAGE_NAME = "kd.yixia.reader.admodule";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.2.0";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
