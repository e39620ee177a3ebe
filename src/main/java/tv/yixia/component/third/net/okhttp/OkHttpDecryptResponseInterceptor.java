/*
 * Interceptor that, after the rest of the chain returns, swaps an encrypted response body for its
 * decrypted text. It only touches bodies whose content type string is exactly
 * application/octet-stream, and only while AcosConfig reports that it is enabled. Any other
 * response passes through unchanged.
 */
package tv.yixia.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.utils.AcosConfig;
import com.lanveto.utils.AcosUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 拦截response后进行解密
 */
public class OkHttpDecryptResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response resp = chain.proceed(chain.request());
        if (resp.body() != null && resp.body().contentType() != null
                && TextUtils.equals(resp.body().contentType().toString(), "application/octet-stream")
                && AcosConfig.getInstance().isEnabled()) {
            // Reading the bytes consumes the original body, so an empty body is replaced by a new
            // empty one.
            byte[] bytes = resp.body().bytes();
            if (bytes != null && bytes.length > 0) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("ResponseInterceptor", "before AcosUtil.decrypt");
                }
                String content = AcosUtil.decrypt(bytes);
                if (DebugLog.isDebug()) {
                    DebugLog.d("ResponseInterceptor", "content = " + content);
                }
                // The rebuilt body keeps the octet-stream type but carries the decrypted string,
                // so later readers such as RawResponse.getStringContent get plain text. The status
                // and headers stay as received.
                ResponseBody body = ResponseBody.create(resp.body().contentType(), content);
                resp = resp.newBuilder().body(body).build();
            } else {
                resp = resp.newBuilder().body(ResponseBody.create(resp.body().contentType(), new byte[0])).build();
            }
        }
        return resp;
    }
}
