/*
 * Makes lowercase hex MD5 digests and uses them to build per-request ids.
 */
package tv.yixia.component.third.net.okhttp;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Random;

public final class NetModuleUtils {

    private static final Random RANDOM = new Random();

    private NetModuleUtils() {
    }

    /**
     * 生成请求 id：种子、纳秒时间和随机数的 md5
     */
    public static String createImpressionId(String seed) {
        // Nanosecond time plus a random int give repeated calls with the same seed different input
        // to the hash.
        return md5(seed + "_" + System.nanoTime() + "_" + RANDOM.nextInt());
    }

    public static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking to 0..255 keeps negative bytes at two hex digits, so the result is 32
                // characters; e.g. byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
