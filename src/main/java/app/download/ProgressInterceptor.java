/*
 * Wraps every response body in a ProgressResponseBody, so the listener sees the running byte count
 * as the body is read.
 */
package app.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {
    final ProgressResponseBody.ProgressListener listener;

    public ProgressInterceptor(ProgressResponseBody.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Only the body is replaced; newBuilder() carries over the status and headers.
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
    }
}
