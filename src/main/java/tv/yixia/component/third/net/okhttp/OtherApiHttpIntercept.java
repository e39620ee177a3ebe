/*
 * Sets the User-Agent header on each outgoing request, replacing any existing value, using
 * CommonUtils.getUserAgent passed through StringUtils.encoding, then proceeds the chain without
 * retrying.
 */
package tv.yixia.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 其它接口的拦截器，为请求设置User-Agent请求头。
 * @see OkHttpRetryIntercept
 */
public class OtherApiHttpIntercept implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        String newUA = CommonUtils.getUserAgent(BbNetModuleProxy.getInstance().getApplicationContext());
        // An empty value or the literal "unknown" leaves the request's existing User-Agent header
        // untouched.
        if (!TextUtils.isEmpty(newUA) && !TextUtils.equals("unknown", newUA)) {
            newUA = StringUtils.encoding(newUA);
            // 重建 request 并设置编码后的 User-Agent
            request = request.newBuilder()
                    .header("User-Agent", newUA)
                    .build();
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("NetModuleTag", "request url" + request.url());
        }

        return chain.proceed(request);
    }
}
