/*
 * Unsynchronized list in which a new cookie replaces any existing one with the same identity, so
 * each identity appears at most once.
 */
package tv.yixia.component.third.net.okhttp.cookie.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

/**
 * 内存中的 cookie 集合；同名、同域、同路径的 cookie 以新值覆盖旧值
 */
public class SetCookieCache implements Iterable<Cookie> {

    private final List<Cookie> cookies = new ArrayList<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                if (sameCookie(it.next(), cookie)) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.iterator();
    }

    /**
     * Identity is name, domain, path, secure flag and host-only flag; value and expiry are
     * ignored, so a cookie with a later expiry replaces the earlier one.
     */
    static boolean sameCookie(Cookie a, Cookie b) {
        return a.name().equals(b.name()) && a.domain().equals(b.domain()) && a.path().equals(b.path())
                && a.secure() == b.secure() && a.hostOnly() == b.hostOnly();
    }
}
