/*
 * Carries a failed request's category and HTTP status to callers; the request code picks the
 * category from the four constants below and passes -1 as status when no response exists.
 */
package tv.yixia.component.third.net.model;

/**
 * 请求失败：errorCode 为网络库的错误类型，statusCode 为 HTTP 状态码（没有响应时为 -1）
 */
public class NetException extends Exception {

    /** 网络或 IO 错误，或请求被取消 */
    public static final int ERROR_NETWORK = 1;
    /** 服务端返回非 2xx */
    public static final int ERROR_SERVER = 2;
    /** 响应内容无法转换 */
    public static final int ERROR_PARSE = 3;
    /** 网络模块未初始化 */
    public static final int ERROR_NOT_INIT = 4;

    /**
     * One of the ERROR_* constants; the constructor does not check it.
     */
    private final int errorCode;
    private final int statusCode;

    public NetException(int errorCode, int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
