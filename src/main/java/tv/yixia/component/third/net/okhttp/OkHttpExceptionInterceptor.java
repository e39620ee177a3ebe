/*
 * Turns anything other than an IOException thrown further down the chain, such as a
 * RuntimeException, into an IOException that wraps it, so callers only have to handle IOException.
 * IOExceptions are rethrown as they are.
 */
package tv.yixia.component.third.net.okhttp;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttpExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable throwable) {
            if (throwable instanceof IOException) {
                throw throwable;
            }
            throw new IOException(throwable);
        }
    }
}
