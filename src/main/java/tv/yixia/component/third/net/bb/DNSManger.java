/*
 * Keeps a table that maps each service host name to an ordered list of DNSPointer entries, built
 * from semicolon-separated address strings. The singleton is created through a holder class the
 * first time getInstance is called, and its constructor fills the table with fixed addresses for
 * six hosts. Callers then look up a host's address list with queryDNSListByDomain. The table is a
 * static synchronized map shared by every caller.
 */
package tv.yixia.component.third.net.bb;

import android.text.TextUtils;

import app.util.DebugSwitches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

public class DNSManger {
    private static final String JS_API_DOMAIN = "api.videoapp.example";
    private static final String JS_LOG_DOMAIN = "log.videoapp.example";
    private static final String JS_CONFIG_DOMAIN = "cfg.videoapp.example";
    private static final String JS_REDPACKAGE_DOMAIN = "wxrb.videoapp.example";
    private static final String JS_AD_LOG = "newadlog.videoapp.example";
    private static final String JS_AD_THIRD_LOG = "newadlogtp.videoapp.example";
    private static final String SPLIT_CHAR = ";";
    /**
     * update replaces each entry with a whole new list, so a reader gets either the old list or
     * the new one, never a partly built one.
     */
    private static Map<String, List<DNSPointer>> dnsTable = Collections.synchronizedMap(
            new HashMap<String, List<DNSPointer>>());


    public static String API_DOMAIN() {
        return JS_API_DOMAIN;
    }

    public static String LOG_DOMAIN() {
        return JS_LOG_DOMAIN;
    }

    public static String CONFIG_DOMAIN() {
        return JS_CONFIG_DOMAIN;
    }

    public static String REDPACKET_DOMAIN() {
        return JS_REDPACKAGE_DOMAIN;
    }

    public static String AD_DOMAIN() {
        return JS_AD_LOG;
    }

    public static String AD_THIRD_DOMAIN() {
        return JS_AD_THIRD_LOG;
    }

    private DNSManger() {
        init();
    }

    private static class Single {
        static DNSManger instance = new DNSManger();
    }

    /**
     * init is public and can run again. Each run rebuilds every list using the current debug
     * switches and replaces the stored entries.
     */
    public void init() {
        update(API_DOMAIN(), "https://api.videoapp.example;http://203.0.113.1;http://203.0.113.2");
        update(LOG_DOMAIN(), "https://log.videoapp.example;http://log.videoapp.example");
        update(CONFIG_DOMAIN(), "https://cfg.videoapp.example;http://cfg.videoapp.example;http://203.0.113.3");
        update(REDPACKET_DOMAIN(), "https://wxrb.videoapp.example;http://203.0.113.4");
        update(AD_DOMAIN(), "https://newadlog.videoapp.example;http://newadlog.videoapp.example");
        update(AD_THIRD_DOMAIN(), "https://newadlogtp.videoapp.example;http://newadlogtp.videoapp.example");
    }


    public static DNSManger getInstance() {
        return Single.instance;
    }


    /**
     * Returns null for an empty key or an unknown host. Otherwise it returns the list held in the
     * table itself.
     */
    public List<DNSPointer> queryDNSListByDomain(String key) {
        if (!TextUtils.isEmpty(key)) {
            return dnsTable.get(key);
        }
        return null;
    }


    private void update(String key, String dnsAddr) {
        if (!TextUtils.isEmpty(dnsAddr)) {
            String[] addrs = dnsAddr.split(SPLIT_CHAR);
            List<DNSPointer> list = new ArrayList<>();
            for (int i = 0; i < addrs.length; ++i) {
                if (!TextUtils.isEmpty(addrs[i])) {
                    // In engineer mode with HTTPS turned off, https entries are dropped. For the
                    // log host, that leaves only the http address.
                    if(DebugSwitches.isEngineerMode() && DebugSwitches.isNotUseHttps() && addrs[i].startsWith("https")){
                        // 工程模式下关闭https时跳过https地址
                    } else {
                        list.add(new DNSPointer(addrs[i]));
                    }
                }
            }
            // If every address was filtered out, any existing entry for the key is kept rather
            // than cleared.
            if (!list.isEmpty()) {
                dnsTable.put(key, list);
            }
        }
    }


}
