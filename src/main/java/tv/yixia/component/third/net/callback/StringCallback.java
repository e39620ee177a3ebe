/*
 * Passes the response body through unchanged as the callback's result.
 */
package tv.yixia.component.third.net.callback;

/**
 * 响应内容原样作为字符串返回
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convert(String body) {
        return body;
    }
}
