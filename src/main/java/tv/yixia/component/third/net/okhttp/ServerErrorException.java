package tv.yixia.component.third.net.okhttp;

import java.io.IOException;

/**
 * 服务端返回错误（非 2xx 或数据不可用）
 */
public class ServerErrorException extends IOException {

    private final int httpCode;

    /**
     * Extends IOException so it can pass through OkHttp's chain and arrive in Callback.onFailure
     * with its code.
     */
    public ServerErrorException(int httpCode) {
        super("server error, http code: " + httpCode);
        this.httpCode = httpCode;
    }

    public ServerErrorException(String message) {
        super(message);
        // -1 marks errors without an HTTP status. BaseRequest reports those as ERROR_NETWORK.
        this.httpCode = -1;
    }

    public ServerErrorException(String message, Throwable cause) {
        super(message, cause);
        this.httpCode = -1;
    }

    /**
     * -1 when the error did not come from an HTTP status
     */
    public int getHttpCode() {
        return httpCode;
    }
}
