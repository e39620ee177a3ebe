/*
 * Rethrows anything that is not an IOException, raised further down the OkHttp chain, wrapped in
 * an IOException, so callers see every failure through OkHttp's usual IOException path.
 */
package tv.yixia.component.third.image;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class WrapIOExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw e;
            } else {
                throw new IOException(e);
            }
        }
    }

}
