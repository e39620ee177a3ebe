/*
 * Builds the shared parameter maps sent with API requests: one for statistics calls with plain
 * keys, and one for POST calls where every key starts with an underscore. Both are built fresh on
 * each call from the application context, static session holders, preferences, device lookups,
 * cell location and server time, so the values reflect the moment of the call. The POST map adds
 * an app key, token, language, local IP, root, permission and virtual-space flags that the
 * statistics map lacks. The string variant runs the POST builder and turns each value into text,
 * so callers needing a string-only map get the same keys.
 */
package tv.yixia.component.third.net.bb;

import android.content.Context;
import android.text.TextUtils;

import app.util.DebugSwitches;
import app.util.VirtualEnvChecker;
import core.AppContextHolder;
import core.DeviceInfo;
import core.PreferenceHelper;

import app.session.AppSession;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.lab.device.RootChecker;
import video.yixia.tv.lab.location.CellPhoneInfoHelper;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;

import servertime.ServerTime;

/**
 * 通用API接口参数的提供类
 */
public final class BbNetPublicParams {


    /**
     * 通用参数（统计用）
     */
    public static Map<String, Object> initPublicRequestParamsForStatistic() {
        // The context is fetched once and passed to every DeviceInfo lookup below.
        Context context = AppContextHolder.getContext();

        // A new map is made on each call, so a caller can add or change entries without affecting
        // later requests.
        Map<String, Object> map = new HashMap<>();

        map.put("plat", "android");
        map.put("vOs", DeviceInfo.getOSVersionName());
        map.put("_vOsCode", String.valueOf(DeviceInfo.getOSVersionCode()));
        // pcId is taken from AppContextHolder first, then from AppSession, and otherwise falls
        // back to an empty string so the key is always present. For example, if the holder's value
        // is empty and the session has one, the session value is sent.
        if (!TextUtils.isEmpty(AppContextHolder.pcId)) {
            map.put("pcId", AppContextHolder.pcId);
        } else if (!TextUtils.isEmpty(AppSession.pcId)) {
            map.put("pcId", AppSession.pcId);
        } else {
            map.put("pcId", "");
        }

        // pcId2 is stored as it is, with no emptiness check, unlike pcId above.
        map.put("pcId2", AppContextHolder.pcId2);
        // Concatenating with an empty string turns the numeric version code into its decimal text.
        map.put("vApp", "" + DeviceInfo.getAppVersionCode(context));
        map.put("vName", DeviceInfo.getAppVersionName(context));

        // 应用包名
        if (!TextUtils.isEmpty(AppSession.packageName)) {
            // A package name set on the session takes precedence over the one read from the
            // context.
            map.put("pName", AppSession.packageName);
        } else {
            map.put("pName", DeviceInfo.getAppPackageName(context));
        }
        map.put("appName", DeviceInfo.getAppName(context));

        // server time
        map.put("t", String.valueOf(ServerTime.getServerTime()));

        map.put("imei", DeviceInfo.getIMEI(context));

        map.put("imei2", DeviceInfo.getAndroidDeviceId(context));
        map.put("imei3", DeviceInfo.getAndroidImei(context));

        map.put("pNum", DeviceInfo.getUserPhoneNumber(context, false));
        map.put("mac", DeviceInfo.getMacAddress(context));

        map.put("devId", DeviceInfo.getDevId(context));
        // 设备信息
        map.put("model", DeviceInfo.getDeviceModel());
        // 品牌
        map.put("brand", DeviceInfo.getDeviceBrand());
        // 生产厂家
        map.put("facturer", DeviceInfo.getDeviceManufacture());

        map.put("udid", DeviceInfo.getUdid(context));

        map.put("androidID", DeviceInfo.getAndroidID(context));

        //分辨率
        map.put("resolution", DeviceInfo.getResolution());

        //屏幕密度
        map.put("density", DeviceInfo.getDeviceDensity(context));
        //dpi
        map.put("dpi", DeviceInfo.getDeviceDensityDpi(context));

        // 当前的网络类型
        map.put("net", NetWorkTypeUtils.getNetWorkType(context));

        // 运营商信息
        map.put("carrier", DeviceInfo.getSimOperatorInfo(context));

        //AB测试的Id
        if (TextUtils.isEmpty(DebugSwitches.getKuaiGengAbid())) {
            // A non-empty AB id from the debug switch wins. Otherwise the value stored under
            // "KuaiGengAbTestkey" is used, or an empty string if nothing is stored.
            map.put("abId", PreferenceHelper.getInstance().getString("KuaiGengAbTestkey", ""));
        } else {
            map.put("abId", DebugSwitches.getKuaiGengAbid());
        }

        // 用户id, 对可能产生的null进行过滤
        map.put("userId", TextUtils.isEmpty(AppContextHolder.userId) ? "" : AppContextHolder.userId);

        map.put("cpu", DeviceInfo.getCPUType());
        map.put("cpuId", DeviceInfo.getCpuId());

        // 位置信息------start
        map.put("lac", String.valueOf(CellPhoneInfoHelper.getInstance().getLac()));
        // Each location value goes through String.valueOf, so it is sent as text rather than as
        // its original type.
        map.put("latitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLatitude()));
        map.put("longitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLongitude()));
        map.put("cityCode", String.valueOf(CellPhoneInfoHelper.getInstance().getCityCode()));
        map.put("adcode", String.valueOf(CellPhoneInfoHelper.getInstance().getAdCode()));
        // 位置信息------end

        map.put("umengId", DeviceInfo.getUmengId());

        // The adolescent-mode preference is sent as the integer 1 or 0, and defaults to 0 when it
        // was never stored.
        map.put("youngModel", PreferenceHelper.getInstance().getBoolean("bb_adolescent_mode_is_open", false) ? 1 : 0);
        map.put("oaid", DeviceInfo.getOaid());
        map.put("deviceYear", DeviceInfo.getDeviceYear());
        // gameVApp is added only when non-empty, so readers of this map must handle the key being
        // absent.
        if (!TextUtils.isEmpty(AppContextHolder.gameVApp)) {
            map.put("gameVApp", AppContextHolder.gameVApp);
        }

        return map;

    }


    /**
     * 通用参数（POST请求用）
     */
    public static Map<String, Object> getPublicRequestParamsForPost() {
        Context context = AppContextHolder.getContext();

        Map<String, Object> map = new HashMap<>();

        // The app key appears only in the POST set, not in the statistics map.
        map.put("_aKey", DeviceInfo.getAKey());

        map.put("_udid", DeviceInfo.getUdid(context));
        // 设备ID
        map.put("_androidID", DeviceInfo.getAndroidID(context));
        map.put("_imei", DeviceInfo.getIMEI(context));

        map.put("_imei2", DeviceInfo.getAndroidDeviceId(context));
        map.put("_imei3", DeviceInfo.getAndroidImei(context));

        map.put("_pNum", DeviceInfo.getUserPhoneNumber(context, false));
        map.put("_dpi", DeviceInfo.getDeviceDensityDpi(context));
        map.put("_mac", DeviceInfo.getMacAddress(context));
        map.put("_devid", DeviceInfo.getDevId(context));
        // 应用版本号
        map.put("_vApp", "" + DeviceInfo.getAppVersionCode(context));
        // 应用版本名
        map.put("_vName", DeviceInfo.getAppVersionName(context));

        // Same precedence as the statistics map: the session package name first, then the
        // context's.
        if (!TextUtils.isEmpty(AppSession.packageName)) {
            map.put("_pName", AppSession.packageName);
        } else {
            map.put("_pName", DeviceInfo.getAppPackageName(context));
        }

        // 应用名
        map.put("_appName", DeviceInfo.getAppName(context));
        // 系统版本
        map.put("_vOs", "" + DeviceInfo.getOSVersionName());

        map.put("_vOsCode", String.valueOf(DeviceInfo.getOSVersionCode()));

        // 语言
        map.put("_lang", DeviceInfo.getLanguageCode(context));
        // 用户Id, 空则变成0
        map.put("_uId", TextUtils.isEmpty(AppContextHolder.userId) ? "0" : AppContextHolder.userId);
        // 设备名
        map.put("_dId", DeviceInfo.getDeviceModel());
        // 生产厂家
        map.put("_facturer", DeviceInfo.getDeviceManufacture());
        // 品牌
        map.put("_brand", DeviceInfo.getDeviceBrand());

        // Same three-step pcId fallback as the statistics map, under the underscored key.
        if (!TextUtils.isEmpty(AppContextHolder.pcId)) {
            map.put("_pcId", AppContextHolder.pcId);
        } else if (!TextUtils.isEmpty(AppSession.pcId)) {
            map.put("_pcId", AppSession.pcId);
        } else {
            map.put("_pcId", "");
        }

        // server time
        map.put("_t", String.valueOf(ServerTime.getServerTime()));
        // 当前的网络类型
        map.put("_nId", NetWorkTypeUtils.getNetWorkType(context));
        // 中央处理器类型
        map.put("_cpu", DeviceInfo.getCPUType());
        // 中央处理器ID
        map.put("_cpuId", DeviceInfo.getCpuId());

        // 分辨率
        map.put("_px", DeviceInfo.getResolution());

        // The root check is sent as the text "true" or "false", unlike the 1/0 integer flags
        // further down.
        map.put("_rt", String.valueOf(RootChecker.isDeviceRooted(context)));

        // When the in-memory token is empty, the token stored under "kgUserToken" is used, and an
        // empty string if that is also unset.
        map.put("_token", TextUtils.isEmpty(AppContextHolder.token) ? PreferenceHelper.getInstance().getString("kgUserToken", "") : AppContextHolder.token);
        //AB测试的Id
        if (TextUtils.isEmpty(DebugSwitches.getKuaiGengAbid())) {
            // Same AB id precedence as the statistics map: the debug switch first, then the stored
            // preference.
            map.put("_abId", PreferenceHelper.getInstance().getString("KuaiGengAbTestkey", ""));
        } else {
            map.put("_abId", DebugSwitches.getKuaiGengAbid());
        }

        // 位置信息------start
        map.put("_lac", String.valueOf(CellPhoneInfoHelper.getInstance().getLac()));
        // Location values are converted to text, exactly as in the statistics map.
        map.put("_latitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLatitude()));
        map.put("_longitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLongitude()));
        map.put("_cityCode", String.valueOf(CellPhoneInfoHelper.getInstance().getCityCode()));
        map.put("_adcode", String.valueOf(CellPhoneInfoHelper.getInstance().getAdCode()));
        // 位置信息------end

        // 运营商信息
        map.put("_carrier", DeviceInfo.getSimOperatorInfo(context));

        // 本机IP
        map.put("_localIp", DeviceInfo.getIpAddressStringCellularFirst());

        map.put("_umengId", DeviceInfo.getUmengId());

        // 手机信息读取请求权限的返回值
        map.put("_rpsper", CommonUtils.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE) ? 1 : 0);
        // 文件写入请求权限的返回值
        map.put("_wesper", CommonUtils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 1 : 0);
        // Boolean checks from here on are sent as the integer 1 or 0.
        map.put("_isSuOppo", AppContextHolder.isSuOppo() ? 1 : 0);
        map.put("_pcId2", AppContextHolder.pcId2);
        // app是否在虚拟空间运行
        map.put("_isVirtualApp", VirtualEnvChecker.isRunInVirtual() ? 1 : 0);

        map.put("_youngModel", PreferenceHelper.getInstance().getBoolean("bb_adolescent_mode_is_open", false) ? 1 : 0);
        map.put("_oaid", DeviceInfo.getOaid());
        map.put("_deviceYear", DeviceInfo.getDeviceYear());
        // Added only when non-empty, mirroring gameVApp in the statistics map.
        if (!TextUtils.isEmpty(AppContextHolder.gameVApp)) {
            map.put("_gameVApp", AppContextHolder.gameVApp);
        }

        return map;
    }


    /**
     * Converts the POST map, not the statistics map, to string values. Null values become an empty
     * string and the rest use toString. For example, the integer 1 under _youngModel becomes "1".
     */
    public static Map<String, String> getPublicRequestParamsForPostStringType() {
        Map<String, Object> objMap = getPublicRequestParamsForPost();
        Map<String, String> strMap = new HashMap<>();

        for (Map.Entry<String, Object> entry : objMap.entrySet()) {
            strMap.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }

        return strMap;
    }
}
