/*
 * Builds a fresh OkHttpClient configured for one API category. The type sets the timeout and the
 * interceptor chain. Common redirect and retry settings apply to every client, and an exception
 * interceptor is always added first. Debug-only interceptors follow, then the interceptors for the
 * category. The data and red-packet clients also get explicit TLS connection specs, and the data
 * and statistic clients get a cookie jar persisted to shared preferences. The base URL constants
 * pair a debug host with a release root taken from ApiUrls.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import core.AppContextHolder;
import core.PreferenceHelper;

import app.util.DebugSwitches;

import app.endpoints.ApiUrls;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import tv.yixia.component.third.net.okhttp.OkHttpDecryptResponseInterceptor;
import tv.yixia.component.third.net.okhttp.OkHttpEncryptRequestInterceptor;
import tv.yixia.component.third.net.okhttp.OkHttpExceptionInterceptor;
import tv.yixia.component.third.net.okhttp.OkHttpRetryIntercept;
import tv.yixia.component.third.net.okhttp.OtherApiHttpIntercept;
import tv.yixia.component.third.net.okhttp.cookie.PersistentCookieJar;
import tv.yixia.component.third.net.okhttp.cookie.cache.SetCookieCache;
import tv.yixia.component.third.net.okhttp.cookie.persistence.SharedPrefsCookiePersistor;

public class ApiClientCreator {

    public static final int API_TYPE_DATA = 0;
    public static final int API_TYPE_STATISTIC = 1;
    public static final int API_TYPE_OTHER = 2;
    public static final int API_TYPE_MINE = 3;
    public static final int API_TYPE_BB_RED_PACKET = 4;


    public static OkHttpClient buildApiService(@ApiTypeDef int type) {
        int timeOut = 10;
        // No default case: statistic gets 40 s, red packet and data get 12 s, and other and mine
        // keep 10 s. The value is used for both the connect timeout and the read timeout.
        switch (type) {
            case API_TYPE_STATISTIC:
                timeOut = 40;
                break;
            case API_TYPE_BB_RED_PACKET:
            case API_TYPE_DATA:
                timeOut = 12;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .readTimeout(timeOut, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order they are added, so this one is
        // outermost and wraps every interceptor added after it.
        builder.addInterceptor(new OkHttpExceptionInterceptor());
        // The test-environment interceptor is added in engineer mode or when debug is forced.
        if (DebugSwitches.isEngineerMode() || DebugSwitches.forceDebug) {
            builder.addInterceptor(new TestEvnIntercept());
        }
        // The DNS test interceptor needs both engineer mode and a non-empty URL stored under the
        // preference key.
        if (DebugSwitches.isEngineerMode()) {
            String dnsConfigUrl = PreferenceHelper.getInstance().getString("kg_server_dns_config_url", null);
            if (!TextUtils.isEmpty(dnsConfigUrl)) {
                builder.addInterceptor(new TestDnsIntercept(dnsConfigUrl));
            }
        }
        switch (type) {
            // Requests pass through these interceptors in the order added and responses come back
            // in reverse. Public params and the signature are therefore applied before the body
            // reaches the encrypt step, and decryption is the first of the four to see a response.
            case API_TYPE_DATA:
                builder.addInterceptor(new BasicPublicParamsInterceptor(true));
                builder.addInterceptor(new OkHttpEncryptRequestInterceptor());
                builder.addInterceptor(new OkHttpRetryIntercept(true));
                builder.addInterceptor(new OkHttpDecryptResponseInterceptor());

                // The modern spec, narrowed to TLS 1.1 through 1.3, is tried first, then the
                // compatible spec. CLEARTEXT is kept so plain http URLs can still connect. If
                // building the specs throws, the trace is printed and the builder keeps OkHttp's
                // default specs.
                try {
                    ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                            .build();

                    List<ConnectionSpec> specs = new ArrayList<>();
                    specs.add(spec);
                    specs.add(ConnectionSpec.COMPATIBLE_TLS);
                    specs.add(ConnectionSpec.CLEARTEXT);
                    builder.connectionSpecs(specs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The same chain as for data, but the params interceptor runs in statistic mode, which
            // uses the statistic signer.
            case API_TYPE_STATISTIC:
                builder.addInterceptor(new BasicPublicParamsInterceptor(false));
                builder.addInterceptor(new OkHttpEncryptRequestInterceptor());
                builder.addInterceptor(new OkHttpRetryIntercept(false));
                builder.addInterceptor(new OkHttpDecryptResponseInterceptor());
                break;
            // The others client gets only its own interceptor: no public params, no signing, no
            // cookies.
            case API_TYPE_OTHER:
                builder.addInterceptor(new OtherApiHttpIntercept());
                break;
            // The red-packet client is signed like the data client but gets no encrypt or decrypt
            // interceptors.
            case API_TYPE_BB_RED_PACKET:
                builder.addInterceptor(new BasicPublicParamsInterceptor(true));
                builder.addInterceptor(new OkHttpRetryIntercept(true));

                try {
                    ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                            .build();

                    List<ConnectionSpec> specs = new ArrayList<>();
                    specs.add(spec);
                    specs.add(ConnectionSpec.COMPATIBLE_TLS);
                    specs.add(ConnectionSpec.CLEARTEXT);
                    builder.connectionSpecs(specs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // API_TYPE_MINE matches no case above, so it gets only the common settings. The only
        // clients that keep cookies across launches are data and statistic.
        if (type == API_TYPE_DATA || type == API_TYPE_STATISTIC) {
            // 设置持久化cookie
            PersistentCookieJar persistentCookieJar = new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(AppContextHolder.getContext()));
            builder.cookieJar(persistentCookieJar);
        }
        return builder.build();
    }

    /**
     * The debug hosts are fixed test addresses. The release roots are read from ApiUrls when the
     * class loads.
     */
    static final String BASE_URL_FOR_DATA_DEBUG = "http://203.0.113.10:9111/";
    static final String BASE_URL_FOR_Statistic_DEBUG = "http://statistic-test.example/";
    static final String BASE_URL_FOR_REDPACKET_DEBUG = "http://redpacket-test.example/";

    static final String BASE_URL_FOR_DATA_RELEASE = ApiUrls.apiRoot;
    static final String BASE_URL_FOR_Statistic_RELEASE = ApiUrls.logRoot;
    static final String BASE_URL_FOR_REDPACKET_RELEASE = ApiUrls.redPacketRoot;

    /**
     * Lint flags any value passed to buildApiService that is outside these five constants. With
     * source retention there is no check at runtime.
     */
    @IntDef({API_TYPE_DATA, API_TYPE_STATISTIC, API_TYPE_OTHER, API_TYPE_MINE, API_TYPE_BB_RED_PACKET})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiTypeDef {

    }
}
