/*
 * Shared base for HTTP requests: chained setters collect parameters, a tag and a request type,
 * then enqueue sends asynchronously and delivers the outcome on the main thread. enqueue picks an
 * OkHttpClient by request type, has the subclass build the request, attaches an OkTag and hands
 * the call to OkHttp. On OkHttp's callback thread the body is read and converted through the
 * callback's convert before onSuccess is posted. Each failure path in this class becomes a
 * NetException posted to onFailure.
 */
package tv.yixia.component.third.net.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.yixia.component.third.net.callback.AbsCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.OkTag;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 请求的公共部分：参数、tag、请求类型（决定使用哪个 client），以及异步发送和主线程回调。
 * 回调的 body 类型由回调自己决定，所以 enqueue 接受任意回调。
 */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    private static final String TAG = "NetGo";

    protected final String url;
    /**
     * Insertion-ordered, so parameters go out in the order they were added; a repeated key keeps
     * its first position with the last value.
     */
    protected final Map<String, Object> params = new LinkedHashMap<>();
    protected String tag;
    protected int requestType;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R addParams(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R addParams(String key, int value) {
        params.put(key, value);
        return self();
    }

    public R addObjectParams(Map<String, Object> map) {
        if (map != null) {
            params.putAll(map);
        }
        return self();
    }

    public R tag(String tag) {
        this.tag = tag;
        return self();
    }

    /**
     * 请求类型：选择 client（1 其它，4/7 统计，200/201 红包，其余数据），取消时也要传同一个值
     */
    public R requestType(int requestType) {
        this.requestType = requestType;
        return self();
    }

    /**
     * 不含 tag 的请求
     */
    protected abstract Request.Builder buildRequest() throws Exception;

    public void enqueue(final AbsCallback<?> callback) {
        OkHttpClient client = BbNetModuleProxy.getInstance().findSuitableOkHttpClient(requestType);
        // A null client means none is available for this type; reported as ERROR_NOT_INIT with
        // status -1 before any request is built.
        if (client == null) {
            postFailure(callback, new NetException(NetException.ERROR_NOT_INIT, -1, "net module not init", null));
            return;
        }
        Request request;
        try {
            // Built per call from the current tag and type, so any OkTag later built from the same
            // pair equals this one.
            OkTag okTag = new OkTag.Builder().setNetRequestType(requestType).setTag(tag).build();
            request = buildRequest().tag(okTag).build();
        } catch (Exception e) {
            postFailure(callback, new NetException(NetException.ERROR_NETWORK, -1, e.getMessage(), e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onFailure " + url + " " + e);
                }
                // Only ServerErrorException carries a status; a positive one means ERROR_SERVER,
                // while -1, as from its message-only constructors, stays ERROR_NETWORK.
                int status = e instanceof ServerErrorException ? ((ServerErrorException) e).getHttpCode() : -1;
                int errorCode = status > 0 ? NetException.ERROR_SERVER : NetException.ERROR_NETWORK;
                postFailure(callback, new NetException(errorCode, status, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(callback, new RawResponse.Builder().setOkResponse(response).build());
            }
        });
    }

    /**
     * Runs on OkHttp's callback thread, so reading and converting the body stay off the main
     * thread; only delivery is posted.
     */
    private static <B> void handleResponse(final AbsCallback<B> callback, RawResponse raw) {
        try {
            // Status check, body read and conversion fail as ERROR_SERVER, ERROR_NETWORK and
            // ERROR_PARSE in that order, each keeping the HTTP code.
            if (!raw.isSuccessful()) {
                postFailure(callback, new NetException(NetException.ERROR_SERVER, raw.code(),
                        "server error, http code: " + raw.code(), null));
                return;
            }
            String content;
            try {
                content = raw.getStringContent();
            } catch (Exception e) {
                postFailure(callback, new NetException(NetException.ERROR_NETWORK, raw.code(), e.getMessage(), e));
                return;
            }
            B body;
            try {
                body = callback.convert(content);
            } catch (Exception e) {
                postFailure(callback, new NetException(NetException.ERROR_PARSE, raw.code(), e.getMessage(), e));
                return;
            }
            final NetResponse<B> netResponse = new NetResponse<>(raw.code(), body);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(netResponse);
                }
            });
        } finally {
            // Closes raw on every return path, including after a failed conversion; an IOException
            // from close is dropped so it never replaces the result.
            try {
                raw.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void postFailure(final AbsCallback<?> callback, final NetException exception) {
        // A new main-Looper Handler per call; posting means onFailure never runs synchronously
        // inside enqueue, even for early failures.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(exception);
            }
        });
    }
}
