/*
 * Contract the host app implements to give the network layer its context, per-URL encryption and
 * content-type choices, an app identity, an OkHttpClient per request type and DNS entries per
 * domain.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

public interface INetModule {
    /**
     * Identity codes run from 0 to 5. IdentityDef lists them so lint flags other ints, but with
     * SOURCE retention nothing checks them at runtime.
     */
    int Identity_Bb = 0;
    int Identity_Mp = 1;
    int Identity_Kd = 2;
    int Identity_Wk = 3;


    int Identity_Reader = 4;
    int Identity_Game = 5;

    // identity
    @IntDef({Identity_Bb, Identity_Mp, Identity_Kd, Identity_Wk, Identity_Reader, Identity_Game})
    @Retention(RetentionPolicy.SOURCE)
    @interface IdentityDef {

    }

    Context getApplicationContext();

    boolean encryption(String url);

    //标识
    @IdentityDef
    int provideIdentity();

    //是否不是json类型
    boolean contentTypeNotJson(String url);

    /**
     * @param netRequestType the request type of the request's OkTag, which picks the client
     */
    @NonNull
    OkHttpClient findSuitableOkHttpClient(@INetModule.IdentityDef int netRequestType);

    @Nullable
    List<DNSPointer> queryDNSListByDomain(String domain);

    String API_DOMAIN();
}
