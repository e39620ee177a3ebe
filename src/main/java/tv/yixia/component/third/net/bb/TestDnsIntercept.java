/*
 * OkHttp interceptor that replaces the release data base URL in each request with the address
 * given at construction. It then logs the final URL and passes the request down the chain.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;

class TestDnsIntercept implements Interceptor {
    final String dnsUrl;

    TestDnsIntercept(String dnsUrl) {
        this.dnsUrl = dnsUrl;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        //进行url地址的替换
        String actualUrl = request.url().toString();
        boolean change = false;
        // String.replace substitutes every occurrence in the full URL. Requests that do not
        // contain the base URL pass through unchanged.
        if (actualUrl.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
            change = true;
            actualUrl = actualUrl.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE, dnsUrl);
        }
        if (change) {
            request = request.newBuilder().url(actualUrl).build();
        }
        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }
}
