/*
 * Supplies the app-specific hooks the shared network module asks for: the application context,
 * whether to encrypt, this app's identity, which URLs take JSON bodies, the OkHttpClient for a
 * request type, and DNS answers. Client lookup is passed to ApiClient, and domain and DNS queries
 * are passed to DNSManger.
 */
package tv.yixia.component.third.net.bb;

import android.content.Context;
import android.support.annotation.NonNull;

import core.AppContextHolder;

import app.util.DebugSwitches;

import app.endpoints.ApiUrls;

import java.util.List;

import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.INetModule;
import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

public class BbNetModuleImpl implements INetModule {


    @Override
    public Context getApplicationContext() {
        return AppContextHolder.getContext();
    }

    @Override
    public boolean encryption(String url) {
        // The url is ignored. The result is false only when engineer mode is on and the
        // net-encryption switch is also on. In every other case it is true.
        boolean should = !DebugSwitches.isEngineerMode();
        return should || !DebugSwitches.isNetEncryption();
    }

    @Override
    public int provideIdentity() {
        return Identity_Bb;
    }

    @Override
    public boolean contentTypeNotJson(String url) {
        // Returns false, meaning JSON, for v3 URLs under the HTTP API root, the video-api host,
        // and URLs containing the log, ad or third-party ad domain. Any other URL returns true.
        boolean should = (url != null && url.startsWith(ApiUrls.httpApiRoot + "v3/"));
        if (should) {
            return false;
        }
        should = url.startsWith("https://video-api.example/");
        if (should) {
            return false;
        }
        should = url.contains(DNSManger.LOG_DOMAIN());
        if (should) {
            return false;
        }

        should = url.contains(DNSManger.AD_DOMAIN());
        if (should) {
            return false;
        }

        should = url.contains(DNSManger.AD_THIRD_DOMAIN());
        if (should) {
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    public OkHttpClient findSuitableOkHttpClient(int netRequestType) {
        return ApiClient.getInstance().findSuitableOkHttpClient(netRequestType);
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        return DNSManger.getInstance().queryDNSListByDomain(domain);
    }

    @Override
    public String API_DOMAIN() {
        return DNSManger.API_DOMAIN();
    }
}
