/*
 * Builds request signatures and common parameters. Each sign method hashes the content with its
 * own channel key appended. appendPublicParams adds the request id and, for API requests, the
 * shared public parameters to the JSON, then returns its text for signing.
 */
package tv.yixia.component.third.net.bb;

import org.json.JSONObject;

import java.util.Map;

import tv.yixia.component.third.net.okhttp.NetModuleUtils;

/**
 * 签名与公共参数。签名为 md5(内容 + 各通道密钥)，服务端用同一密钥校验。
 */
public final class ApiHelp {

    private static final String KEY_API = "bb_api_7f3c2a";
    private static final String KEY_RED_PACKET = "bb_rp_51d9e0";
    private static final String KEY_GAME = "bb_game_c48b16";
    private static final String KEY_STATISTIC = "bb_stat_9a02fd";

    private ApiHelp() {
    }

    public static String signApi(String content) {
        return sign(content, KEY_API);
    }

    public static String signRedPacket(String content) {
        return sign(content, KEY_RED_PACKET);
    }

    public static String signGame(String content) {
        return sign(content, KEY_GAME);
    }

    public static String signStatistic(String content) {
        return sign(content, KEY_STATISTIC);
    }

    private static String sign(String content, String key) {
        // Null content is signed as if it were empty, so the result is the hash of the key alone.
        return NetModuleUtils.md5((content == null ? "" : content) + key);
    }

    /**
     * 加入请求 id（_reqId），API 请求再加入公共参数；返回签名所用的 json 文本
     */
    public static String appendPublicParams(JSONObject json, boolean isApi, String requestId) throws Exception {
        json.put("_reqId", requestId);
        if (isApi) {
            for (Map.Entry<String, Object> entry : BbNetPublicParams.getPublicRequestParamsForPost().entrySet()) {
                // Null values are stored as empty strings, because JSONObject.put with a null
                // value removes the key instead of adding it.
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return json.toString();
    }
}
