/*
 * One fallback address with an atomic success counter; equality and hashing use only the address
 * string, so the counter does not affect set or map lookups.
 */
package tv.yixia.component.third.net.okhttp.dns;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个备用地址，形如 scheme://host[:port]；hot 为成功次数，重试时优先选 hot 高的
 */
public class DNSPointer {

    private final String host;
    /**
     * Atomic so concurrent successes can increment without locking.
     */
    private final AtomicInteger hot = new AtomicInteger();

    public DNSPointer(String addr) {
        this.host = addr;
    }

    /**
     * scheme://host 前缀，重试拦截器用它替换请求地址中的 scheme 和 host
     */
    public String getHost() {
        return host;
    }

    public boolean isIp() {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host;
        int index = h.indexOf("://");
        if (index >= 0) {
            h = h.substring(index + 3);
        }
        if (h.startsWith("[")) {
            return true;
        }
        int colon = h.indexOf(':');
        if (colon >= 0) {
            h = h.substring(0, colon);
        }
        return DNSAssistant.isIP(h);
    }

    public int getHot() {
        return hot.get();
    }

    public void updateHot() {
        hot.incrementAndGet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DNSPointer && TextUtils.equals(host, ((DNSPointer) o).host);
    }

    @Override
    public int hashCode() {
        return host == null ? 0 : host.hashCode();
    }

    @Override
    public String toString() {
        return "DNSPointer{" + host + ", hot=" + hot.get() + "}";
    }
}
