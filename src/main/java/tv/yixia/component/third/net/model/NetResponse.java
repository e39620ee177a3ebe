/*
 * Holds, in final fields, the HTTP status and the converted body that a callback's onSuccess
 * receives.
 */
package tv.yixia.component.third.net.model;

/**
 * 请求成功的结果：HTTP 状态码和转换后的 body
 */
public class NetResponse<T> {

    private final int code;
    private final T body;

    public NetResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
