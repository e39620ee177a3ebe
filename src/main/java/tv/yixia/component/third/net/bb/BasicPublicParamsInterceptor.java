/*
 * Rewrites each outgoing request so it carries public parameters, a request id and a signature,
 * then posts it. Form-encoded bodies go through formRequest: the fields are gathered into a sorted
 * map and extended with _reqId and, in API mode, the public params. The signature is computed over
 * the concatenated pairs, then added both as a _sign field and as a Sign header. Every other body
 * is treated as JSON: it is parsed, public params are appended by ApiHelp, and the result is
 * signed and re-posted as JSON with the Sign header. The constructor flag chooses API or statistic
 * signing, and the OkTag's request type chooses which API signer is used.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

import tv.yixia.component.third.net.okhttp.NetModuleUtils;
import tv.yixia.component.third.net.okhttp.OkTag;

import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 所有公共参数直接在这里添加签名参数
 */
public class BasicPublicParamsInterceptor implements Interceptor {

    private static final String paramSign = "_sign";
    /**
     * True selects the API signers and, for forms, merges public params and signs every field.
     * False selects the statistic signer, which for forms signs only the "data" field.
     */
    private final boolean mIsApi;

    public BasicPublicParamsInterceptor(boolean isApi) {
        this.mIsApi = isApi;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();
        RequestBody originalBody = request.body();

        OkTag tag = null;
        int requestType = 0;

        // A request without an OkTag keeps type 0, gets the default API signer, and has no tag to
        // store its request id on.
        if (request.tag() instanceof OkTag) {
            tag = (OkTag) request.tag();
            requestType = tag.getNetRequestType();
        }

        Request newRequest;

        MediaType mediaType = (originalBody != null && originalBody.contentType() != null) ?
                originalBody.contentType() : null;


        String contentType = mediaType != null ? mediaType.toString() : "";
        // This must match exactly, so a content type with a charset suffix goes down the JSON
        // path. The cast assumes a body with exactly this type is a FormBody.
        if (TextUtils.equals(contentType, "application/x-www-form-urlencoded")) {
            newRequest = formRequest(request, (FormBody) originalBody, tag, requestType, mIsApi);
            return chain.proceed(newRequest);
        }

        // This path is taken by a missing body too: it becomes "" and then an empty JSON object,
        // so a request without a body also gets a public-params body.
        String requestContent = processApplicationJsonRequestBody(originalBody, tag, mIsApi);
        String sign = "";
        if (mIsApi) {
            // Example: type 5 uses the red-packet signer, 6 the game signer, and any other type,
            // such as 0 or 3, the API signer.
            switch (requestType) {
                case 5:
                    sign = ApiHelp.signRedPacket(requestContent);
                    break;
                case 6:
                    sign = ApiHelp.signGame(requestContent);
                    break;
                default:
                    sign = ApiHelp.signApi(requestContent);
                    break;
            }
        } else {
            sign = ApiHelp.signStatistic(requestContent);
        }
        // If the body was not a JSON object (content is null) or the signer returned nothing, the
        // original request goes out unchanged.
        if (requestContent == null || TextUtils.isEmpty(sign)) {
            Log.w("okHttp", "not add public params,please make sure it's you want");
            return chain.proceed(request);
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("NetWorkInterceptor", "raw data url: " + request.url() + "requestContent: " + requestContent + " sign: " + sign);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestContent);
        // The rebuilt request is always a POST, whatever the original method was. addHeader adds
        // to any Sign header already present rather than replacing it.
        newRequest = request.newBuilder()
                .addHeader("Sign", sign)
                .post(body)
                .build();

        return chain.proceed(newRequest);
    }

    private static String bodyToString(final RequestBody body) {

        // A null body, or one that throws while being written, gives "", which the JSON path then
        // treats as an empty object.
        Buffer buffer = new Buffer();
        try {
            if (body == null) {
                return "";
            }
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtil.closeQuietly(buffer);
        }
    }

    private static String processApplicationJsonRequestBody(RequestBody originalBody, OkTag tag, boolean isApi) {
        String raw = bodyToString(originalBody);

        // Null when the body is not a JSON object, so the request goes out unchanged.
        String content = null;
        try {
            // A JSON array or text that is not JSON throws here, is caught below, and leaves
            // content null.
            JSONObject jsonObject = TextUtils.isEmpty(raw) ? new JSONObject() : new JSONObject(raw);
            String requestId = tag != null ? tag.getImpressionId() : "";
            if(TextUtils.isEmpty(requestId)){
                // The id is seeded from the body's hash code, or from "-1" when there is no body.
                // Storing it on the tag lets later passes over the same tagged request reuse it.
                requestId = NetModuleUtils.createImpressionId(originalBody == null ? -1 + "" : originalBody.hashCode() + "");
                if (tag != null) {
                    tag.setImpressionId(requestId);
                }
            }
            content = ApiHelp.appendPublicParams(jsonObject, isApi, requestId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return content;
    }

    private Request formRequest(Request originalRequest, FormBody originalBody, OkTag tag, int requestType, boolean isApi) {
        // The TreeMap sorts by key, which fixes the order of the signature input, and a repeated
        // field name keeps only its last value.
        Map<String, String> params = new TreeMap<>();

        if (originalBody != null && originalBody.size() > 0) {

            int parameterSize = originalBody.size();

            for (int index = 0; index < parameterSize; index++) {
                params.put(originalBody.name(index), originalBody.value(index));
            }
        }

        String requestId = tag != null ? tag.getImpressionId() : "";
        if(TextUtils.isEmpty(requestId)){
            requestId = NetModuleUtils.createImpressionId(originalBody == null ? -1 + "" : originalBody.hashCode() + "");
            if (tag != null) {
                tag.setImpressionId(requestId);
            }
        }
        // _reqId is put after the body fields and the public params after that, so each overrides
        // any body field with the same name.
        params.put("_reqId", requestId);
        Map<String, String> publicParams;
        if (isApi) {
            publicParams = BbNetPublicParams.getPublicRequestParamsForPostStringType();
        } else {
            publicParams = new HashMap<>();
        }
        if (publicParams != null && !publicParams.isEmpty()) {
            params.putAll(publicParams);
        }

        // 加签名
        StringBuilder signData = new StringBuilder();
        String sign = "";
        if (isApi) {
            // Example: fields b=2 and a=1 with _reqId=x give "_reqIdxa1b2", because '_' sorts
            // before lowercase letters. Public params, when present, are interleaved by key in the
            // same way.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signData.append(entry.getKey());
                signData.append(entry.getValue() == null ? "" : entry.getValue());
            }
        } else {
            // In statistic mode only the "data" field is signed. If it is missing, StringBuilder
            // appends the text "null".
            signData.append(params.get("data"));
        }

        String signStr = signData.toString();
        if (isApi) {
            switch (requestType) {
                case 5:
                    sign = ApiHelp.signRedPacket(signStr);
                    break;
                case 6:
                    sign = ApiHelp.signGame(signStr);
                    break;
                default:
                    sign = ApiHelp.signApi(signStr);
                    break;
            }
        } else {
            sign = ApiHelp.signStatistic(signStr);
        }
        // _sign is added after signing, so it is not part of its own input.
        params.put(paramSign, sign);

        byte[] requestBody = encodeParameters(params);

        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded"), requestBody);
        return originalRequest.newBuilder()
                .addHeader("Sign", sign)
                .post(body)
                .build();
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and each pair ends with '&', including the last.
     * Example: {a="x y", b=null} becomes "a=x+y&b=&".
     */
    private byte[] encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        String paramsEncoding = "utf-8";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // Every Java platform must support UTF-8. The wrap exists only because the checked
            // exception has to be handled.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

}
