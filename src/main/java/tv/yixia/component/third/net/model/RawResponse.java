/*
 * Wraps an OkHttp response so callers can read its status, headers and body text without handling
 * a missing response. Each accessor falls back to a default when the wrapped response is null, and
 * close releases it. Instances come from Builder, which holds the response until build is called.
 */
package tv.yixia.component.third.net.model;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

import tv.yixia.component.third.net.okhttp.ServerErrorException;

public class RawResponse implements Closeable {

    private final Response okResponse;

    public RawResponse(Builder builder) {
        this.okResponse = builder.okResponse;
    }

    public boolean isSuccessful() {
        return okResponse != null ? okResponse.isSuccessful() : false;
    }

    public int code() {
        return okResponse != null ? okResponse.code() : -1;

    }

    public Headers headers() {
        return okResponse == null ? null : okResponse.headers();
    }

    @Nullable
    public String getStringContent() throws Exception {
        String content = null;
        if (okResponse != null && okResponse.body() != null) {
            long contentLength = okResponse.body().contentLength();
            // The limit is 2 MiB, or 2097152 bytes. A body reporting 3000000 bytes throws before
            // anything is read, while an unknown length, which OkHttp reports as -1, passes and is
            // read in full.
            if (contentLength > 1024 * 1024 * 2) {
                throw new ServerErrorException("<too big data : " + contentLength + ">");
            }
            content = okResponse.body().string();
        }
        return content;
    }

    @Override
    public void close() throws IOException {
        if (okResponse != null) {
            okResponse.close();
        }
    }

    public static class Builder {
        private Response okResponse;

        public Builder setOkResponse(Response okResponse) {
            this.okResponse = okResponse;
            return this;
        }

        public RawResponse build() {
            return new RawResponse(this);
        }
    }
}
