/*
 * Base for request callbacks: subclasses parse the response body in convert and then receive
 * either the typed response or a NetException.
 */
package tv.yixia.component.third.net.callback;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * 请求回调，在主线程收到结果；convert 在网络线程把响应文本转成 T
 */
public abstract class AbsCallback<T> {

    public abstract void onSuccess(NetResponse<T> response);

    public abstract void onFailure(NetException exception);

    public abstract T convert(String body) throws Exception;
}
