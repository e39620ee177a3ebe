/*
 * Process-wide singleton that forwards each INetModule call to the module passed to init, so
 * network code can query configuration without holding the concrete module. Until init runs, every
 * method answers with a fixed default instead of failing: encryption is on, the identity is
 * Identity_Bb, content is treated as JSON, and the context, client, DNS list and domain are null.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

public class BbNetModuleProxy implements INetModule {
    private INetModule mImpl;

    private BbNetModuleProxy() {
    }

    private static class SingleHolder {
        /**
         * The holder class delays creating the instance until getInstance first touches it, and
         * JVM class initialization makes that creation happen once.
         */
        static BbNetModuleProxy instance = new BbNetModuleProxy();
    }

    public static BbNetModuleProxy getInstance() {
        return SingleHolder.instance;
    }

    public void init(@NonNull INetModule module) {
        mImpl = module;
    }

    public boolean hasInit() {
        return mImpl != null;
    }

    @Override
    public Context getApplicationContext() {
        return mImpl != null ? mImpl.getApplicationContext() : null;
    }

    @Override
    public boolean encryption(String url) {
        return mImpl == null || mImpl.encryption(url);
    }

    @Override
    public int provideIdentity() {
        return mImpl != null ? mImpl.provideIdentity() : Identity_Bb;
    }

    @Override
    public boolean contentTypeNotJson(String url) {
        return mImpl != null && mImpl.contentTypeNotJson(url);
    }

    @Override
    public OkHttpClient findSuitableOkHttpClient(@IdentityDef int netRequestType) {
        return mImpl != null ? mImpl.findSuitableOkHttpClient(netRequestType) : null;
    }

    @Override
    public List<DNSPointer> queryDNSListByDomain(String domain) {
        return mImpl != null ? mImpl.queryDNSListByDomain(domain) : null;
    }

    @Override
    public String API_DOMAIN() {
        return mImpl != null ? mImpl.API_DOMAIN() : null;
    }
}
