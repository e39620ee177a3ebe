/*
 * Null-tolerant string helpers: emptiness checks, a digit test, UTF-8 URL encoding, an MD5 hex
 * digest and byte-size formatting. Null input gives false or an empty string instead of an
 * exception, and encoding failures fall back as each method states.
 */
package video.yixia.tv.lab.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static String maskNull(String str) {
        return str == null ? "" : str;
    }

    /** 全部为数字 */
    public static boolean isNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit accepts any Unicode digit, not only ASCII 0-9, so full-width
            // digits also pass.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** UTF-8 URL 编码，null 为空串 */
    public static String encoding(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the raw string is returned unencoded.
            return str;
        }
    }

    /** 小写十六进制 MD5，null 为空串 */
    public static String calcMd5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so each byte prints
                // as exactly two hex characters, here "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 字节数转为 B/KB/MB/GB */
    public static String byte2XB(long bytes) {
        // Below 1024 the size prints as bare bytes, and a negative size shows as 0B.
        if (bytes < 1024) {
            return Math.max(bytes, 0) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB, the largest; e.g. 1536
        // gives 1.5KB and 5 x 1024^3 gives 5.0GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark whatever the device locale.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
