/*
 * Builds a POST body either as JSON or as a form from the collected parameters, choosing the
 * format in isJson. In JSON mode a copy of any JSONObject from setParams is taken and the
 * collected parameters are merged over it, so the caller's object is left untouched.
 */
package tv.yixia.component.third.net.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;

/**
 * POST 请求。json 提交：submitType 含 json、用了 setParams(JSONObject)、或模块认为该 url 是 json 接口；
 * 否则为表单（okhttp3.FormBody，公共参数拦截器按此类型读取）。
 */
public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private JSONObject jsonParams;
    private String submitType;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> setParams(JSONObject json) {
        this.jsonParams = json;
        return this;
    }

    public PostRequest<T> submitType(String contentType) {
        this.submitType = contentType;
        return this;
    }

    private boolean isJson() {
        // An explicit submitType decides alone: "application/json" gives JSON, while "text/plain"
        // gives a form that ignores any setParams object.
        if (submitType != null) {
            return submitType.contains("json");
        }
        return jsonParams != null || !BbNetModuleProxy.getInstance().contentTypeNotJson(url);
    }

    @Override
    protected Request.Builder buildRequest() throws Exception {
        RequestBody body;
        if (isJson()) {
            JSONObject json = jsonParams != null ? new JSONObject(jsonParams.toString()) : new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // wrap turns maps, collections and arrays into JSON types and null into
                // JSONObject.NULL; keys put here overwrite same-named keys from setParams.
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
            body = RequestBody.create(MediaType.parse(JSON_TYPE), json.toString());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body);
    }
}
