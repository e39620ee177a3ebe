/*
 * Builds a GET request by appending each collected parameter to the url's query string.
 */
package tv.yixia.component.third.net.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求，参数放在 query 中
 */
public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder buildRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values become empty strings and others go through String.valueOf, e.g. int 3
            // gives "3"; HttpUrl percent-encodes keys and values.
            builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return new Request.Builder().url(builder.build()).get();
    }
}
