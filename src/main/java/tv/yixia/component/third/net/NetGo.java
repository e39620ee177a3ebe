/*
 * Static entry point that creates GET and POST request builders and cancels calls by tag.
 * Cancelling builds an OkTag from the tag string and request type, asks the proxy for the
 * OkHttpClient that serves that type, and then cancels the matching calls in that client's
 * dispatcher.
 */
package tv.yixia.component.third.net;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.OkTag;
import tv.yixia.component.third.net.request.GetRequest;
import tv.yixia.component.third.net.request.PostRequest;

public final class NetGo {

    // Not generic, so Kotlin can call post(url) without a type argument; Java's NetGo.<X>post(url)
    // still compiles (the type argument is ignored), and the callback decides the body type.
    public static PostRequest<Object> post(String url) {
        return new PostRequest<Object>(url);
    }

    public static GetRequest<Object> get(String url) {
        return new GetRequest<Object>(url);
    }

    /**
     * 根据 tag 取消请求
     */
    public static void cancel(String tag, int requestType) {
        // A null or empty tag cancels nothing, so untagged requests can't be cancelled all at once
        // by mistake.
        if (!TextUtils.isEmpty(tag)) {
            cancelOkHttp(tag, requestType);
        }
    }

    private static void cancelOkHttp(String tag, int requestType) {
        // A call is cancelled only if its request tag equals this OkTag under OkTag.equals, so the
        // type and tag set here must match what was attached when the request was built.
        OkTag okTag = new OkTag.Builder()
                .setNetRequestType(requestType)
                .setTag(tag)
                .build();
        // Looking the client up by request type matters: a call on a different client's dispatcher
        // is never seen here.
        cancelOkHttp(BbNetModuleProxy.getInstance().findSuitableOkHttpClient(requestType), okTag);
    }

    private static void cancelOkHttp(OkHttpClient client, OkTag tag) {
        if (client == null || tag == null) {
            return;
        }

        // Both lists are scanned: queued calls have not started yet, and running ones are already
        // in flight.
        for (Call queuedCall : client.dispatcher().queuedCalls()) {
            if (tag.equals(queuedCall.request().tag())) {
                queuedCall.cancel();
            }
        }
        for (Call runningCall : client.dispatcher().runningCalls()) {
            if (tag.equals(runningCall.request().tag())) {
                runningCall.cancel();
            }
        }
    }

}
