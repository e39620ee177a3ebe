/*
 * Host helpers: a regex test for IPv4 or IPv6 literals, and a blocking lookup of a url's host
 * address.
 */
package tv.yixia.component.third.net.okhttp.dns;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.regex.Pattern;

public final class DNSAssistant {

    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})(\\.\\d{1,3}){3}$");
    /**
     * Accepts hex digits, colons and dots containing at least one colon, with optional brackets.
     */
    private static final Pattern IPV6 = Pattern.compile("^\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*]?$");

    private DNSAssistant() {
    }

    public static boolean isIP(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return IPV4.matcher(host).matches() || IPV6.matcher(host).matches();
    }

    /**
     * 解析 url 中 host 的 ip（阻塞），失败返回空串
     */
    public static String parseServerIp(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
