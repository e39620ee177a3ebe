/*
 * Static readers for app info, device identifiers and hardware or system values. Many catch
 * failures and return an empty string, while the plain Build accessors return fields as they are.
 * Phone values go through readPhone, which checks READ_PHONE_STATE before touching
 * TelephonyManager. getUdid, and getGameUdid through it, are the only methods that write: the
 * first call stores a derived or random id in PreferenceHelper, and later calls return that value.
 */
package core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备与应用信息，均从系统读取；读不到时返回空串。
 */
public class DeviceInfo {

    /**
     * Changing this key makes existing installs generate the id again. The new value differs from
     * the old one only when ANDROID_ID is unavailable, since a present ANDROID_ID derives the same
     * id.
     */
    private static final String KEY_UDID = "kg_device_udid";

    // ---------- 应用 ----------

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null instead of throwing, so each caller below supplies its own default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo or label yields an empty name.
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    // ---------- 设备标识 ----------

    public static String getAndroidID(Context context) {
        // Settings.Secure can return null, which becomes an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 设备唯一标识：由 ANDROID_ID 生成，取不到时随机生成，保存后不变 */
    public static String getUdid(Context context) {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        String udid = prefs.getString(KEY_UDID, "");
        if (TextUtils.isEmpty(udid)) {
            String androidId = getAndroidID(context);
            // A present ANDROID_ID gives a name-based UUID, so the same ANDROID_ID always maps to
            // the same 36-character id, even after preferences are cleared. Without it a random
            // UUID is used, and clearing the store later produces a different one.
            udid = (TextUtils.isEmpty(androidId) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes())).toString();
            // Stored at once, so later calls skip generation even if ANDROID_ID changes.
            prefs.putString(KEY_UDID, udid);
        }
        return udid;
    }

    public static String getGameUdid(Context context) {
        return getUdid(context);
    }

    public static String getAKey() {
        // Uses the holder's context, so before AppContextHolder.init this returns an empty string.
        Context context = AppContextHolder.getContext();
        return context == null ? "" : getAndroidID(context);
    }

    public static String getDevId(Context context) {
        return getSerial(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getSerial(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8.0 the serial needs READ_PHONE_STATE, and without it an empty
                // string comes back; older versions read the static field. Any exception from
                // either call also becomes an empty string.
                return hasPhonePermission(context) ? Build.getSerial() : "";
            }
            return Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean hasPhonePermission(Context context) {
        // checkCallingOrSelfPermission also counts the app's own grant, so this is true whenever
        // the app holds the permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private interface PhoneRead {
        /**
         * A reader that may throw, so each lambda below can call TelephonyManager without its own
         * try block.
         */
        String read(TelephonyManager tm) throws Exception;
    }

    /** 有 READ_PHONE_STATE 权限时读电话信息；系统拒绝时返回空串 */
    private static String readPhone(Context context, PhoneRead read) {
        TelephonyManager tm = telephony(context);
        // Without the permission TelephonyManager is not called at all, so a missing grant never
        // reaches the reader.
        if (tm == null || !hasPhonePermission(context)) {
            return "";
        }
        try {
            String value = read.read(tm);
            // Null results become empty strings, so callers such as getUserPhoneNumber can call
            // string methods without a null check.
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        return readPhone(context, tm -> tm.getDeviceId());
    }

    /** 第二卡槽的设备号 */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAndroidDeviceId(Context context) {
        // Slot indexes start at 0, so this reads the id of slot 1.
        return readPhone(context, tm -> tm.getDeviceId(1));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAndroidImei(Context context) {
        // From Android 8.0 getImei is used, otherwise getDeviceId. Either result passes through
        // readPhone's null and exception handling.
        return readPhone(context, tm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
    }

    /** @param withCountryCode false 时去掉 +86 前缀 */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUserPhoneNumber(Context context, boolean withCountryCode) {
        String number = readPhone(context, tm -> tm.getLine1Number());
        // Only the +86 prefix is removed: "+86" followed by 11 digits returns just the 11 digits.
        // Numbers with other country codes, or without a prefix, are returned as read.
        return !withCountryCode && number.startsWith("+86") ? number.substring(3) : number;
    }

    public static String getSimOperatorInfo(Context context) {
        TelephonyManager tm = telephony(context);
        // getSimOperator returns the MCC plus MNC code as a string, and needs no permission.
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            // The wifi service is taken from the application context, which avoids holding a
            // shorter-lived context through the manager.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** 由友盟 SDK 提供，本程序未接入 */
    public static String getUmengId() {
        return "";
    }

    /** 由移动安全联盟 SDK 提供，本程序未接入 */
    public static String getOaid() {
        return "";
    }

    // ---------- 硬件与系统 ----------

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /** 系统构建的年份 */
    public static String getDeviceYear() {
        Calendar calendar = Calendar.getInstance();
        // Build.TIME is in milliseconds since the epoch; only its year in the device's default
        // time zone is returned, as text.
        calendar.setTimeInMillis(Build.TIME);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public static String getCPUType() {
        String[] abis = Build.SUPPORTED_ABIS;
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI.
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /** /proc/cpuinfo 中的 Serial */
    public static String getCpuId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // Returns the text after the first colon, trimmed; "Serial : 00ab" gives
                    // "00ab". Without a colon indexOf gives -1, so the whole trimmed line is
                    // returned.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // 读不到
        }
        return "";
    }

    /** 宽*高，像素 */
    public static String getResolution() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Width comes first; 1080 by 1920 pixels gives "1080*1920". System resources are used, so
        // no context is needed.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static float getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // getLanguage returns the lowercase language code, such as zh or en, without region.
        return locale == null ? "" : locale.getLanguage();
    }

    /** 本机 IPv4 地址，移动网络接口优先 */
    public static String getIpAddressStringCellularFirst() {
        String other = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback and non-IPv4 addresses are skipped.
                    if (address.isLoopbackAddress() || !(address instanceof Inet4Address)) {
                        continue;
                    }
                    String name = ni.getName();
                    // Interfaces whose names start with rmnet or ccmni are treated as cellular,
                    // and their address is returned at once.
                    if (name.startsWith("rmnet") || name.startsWith("ccmni")) {
                        return address.getHostAddress();
                    }
                    // Only the first non-cellular address is kept, so interface enumeration order
                    // decides the fallback.
                    if (other.isEmpty()) {
                        other = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 无网络接口
        }
        // Empty when no usable address is found or enumeration throws.
        return other;
    }
}
