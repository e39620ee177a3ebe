/*
 * Stores cookies in a private SharedPreferences file keyed by url plus name, with the cookie's
 * text form as value, and rebuilds them by parsing that text against the url in the key. saveAll
 * and removeAll each batch their changes in one editor and commit with apply, which updates memory
 * at once and writes to disk in the background.
 */
package tv.yixia.component.third.net.okhttp.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把持久 cookie 以 Set-Cookie 文本存入 SharedPreferences，重启后读回
 */
public class SharedPrefsCookiePersistor {

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        this.prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries whose url or cookie text fails to parse, or whose value is not a String, are
            // skipped instead of failing the whole load.
            HttpUrl url = HttpUrl.parse(key.substring(0, key.lastIndexOf('|')));
            Cookie cookie = (url != null && value instanceof String) ? Cookie.parse(url, (String) value) : null;
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Same scheme, domain, path and name give the same key, so a newer cookie overwrites
            // the stored one.
            editor.putString(createKey(cookie), cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createKey(cookie));
        }
        editor.apply();
    }

    /**
     * scheme://domain/path|name；前半部分也是读回时解析 cookie 所用的 url
     */
    private static String createKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
