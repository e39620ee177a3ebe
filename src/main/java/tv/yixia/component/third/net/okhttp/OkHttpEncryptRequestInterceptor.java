/*
 * Encrypts outgoing JSON request bodies before they are sent. For each request whose URL
 * BbNetModuleProxy marks for encryption, it reads the body as text. When that text is non-empty
 * and AcosConfig is enabled, it sends the encrypted bytes as an application/octet-stream body, and
 * every other request goes on unchanged.
 */
package tv.yixia.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.utils.AcosConfig;
import com.lanveto.utils.AcosUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import video.yixia.tv.lab.io.IoUtil;

/**
 * 拦截request后进行加密
 */
public class OkHttpEncryptRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        if (BbNetModuleProxy.getInstance().encryption(request.url().toString())) {
            RequestBody requestBody = request.body();
            String contentType = requestBody != null && requestBody.contentType() != null ?
                    requestBody.contentType().toString() : "";

            // The match is on the exact string, so a body typed application/json without the
            // charset suffix is sent unencrypted.
            if (TextUtils.equals(contentType, "application/json; charset=utf-8")) {
                String content = bodyToString(requestBody);
                if (!TextUtils.isEmpty(content) && AcosConfig.getInstance().isEnabled()) {
                    byte[] enBytes = AcosUtil.encryption(content);
                    RequestBody newRequestBody = RequestBody.create(
                            MediaType.parse("application/octet-stream"), enBytes);
                    // post sets the method to POST along with the new body, and the URL and
                    // headers are kept.
                    request = request.newBuilder().post(newRequestBody).build();
                    return chain.proceed(request);
                }
            }
        }

        return chain.proceed(request);
    }

    private static String bodyToString(final RequestBody body) {
        // Writes the body into an in-memory buffer so it can be read as UTF-8. A failure while
        // writing yields an empty string, which skips encryption.
        final Buffer localBuffer = new Buffer();
        try {
            if (body == null) {
                return "";
            }

            body.writeTo(localBuffer);
            return localBuffer.readUtf8();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtil.closeQuietly(localBuffer);
        }
    }
}
