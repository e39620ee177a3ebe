package app.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * HTTP 客户端单例持有者
 * <p>
 * 提供全局唯一的 OkHttp 客户端实例，供下载模块使用。
 */
public class HttpClientHolder {

    /** 缓存的 OkHttp 客户端实例 */
    private static volatile OkHttpClient cachedClient;

    /**
     * 获取单例的 OkHttp 客户端实例
     * <p>
     * 如果客户端实例不存在，则使用 createClient() 创建新实例。
     * 使用双重检查锁定。
     *
     * @return OkHttp 客户端实例
     */
    public static OkHttpClient getClient() {
        // The client is built once on first use; the lock keeps two threads from both building
        // one.
        if (cachedClient == null) {
            synchronized (HttpClientHolder.class) {
                if (cachedClient == null) {
                    cachedClient = createClient();
                }
            }
        }
        return cachedClient;
    }

    /**
     * 创建并配置 OkHttp 客户端实例
     *
     * @return 新的 OkHttp 客户端实例
     */
    private static OkHttpClient createClient() {
        // Every caller of getClient shares this one client and its settings.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(10L, TimeUnit.SECONDS);

        // 配置连接规格（TLS 版本）
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                .build();

        // The specs are kept in the order added, with the TLS 1.1/1.2 spec first, then
        // ConnectionSpec.COMPATIBLE_TLS and ConnectionSpec.CLEARTEXT.
        List<ConnectionSpec> specs = new ArrayList<>();
        specs.add(spec);
        specs.add(ConnectionSpec.COMPATIBLE_TLS);
        specs.add(ConnectionSpec.CLEARTEXT);
        builder.connectionSpecs(specs);

        return builder.build();
    }
}
