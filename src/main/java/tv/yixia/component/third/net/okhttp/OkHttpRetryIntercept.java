/*
 * Intercepts each OkHttp call and retries it, swapping the request's scheme-and-host prefix for
 * alternative DNSPointer hosts listed for the original domain. intercept runs a bounded loop:
 * getSuitableHost picks the untried pointer with the highest hot value, the request is rebuilt and
 * proceeded, and each failure becomes a host switch, a retry on the same host after a growing
 * sleep, or a rethrow. For API interceptors a 2xx body must parse as JSON, which also feeds
 * ServerTime; otherwise the first IP pointer is tried. The pointer that succeeds gets updateHot,
 * and a finally block reports API errors and asks for a network check when no status code was
 * obtained.
 */
package tv.yixia.component.third.net.okhttp;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import tv.yixia.component.third.net.okhttp.dns.DNSAssistant;
import tv.yixia.component.third.net.okhttp.dns.DNSPointer;
import tv.yixia.component.third.net.utils.HttpUtils;
import tv.yixia.component.third.net.utils.NetThreadPools;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import servertime.ServerTime;

/**
 * 网络请求拦截类。获取强网地址，失败时重试
 * <p>
 * 1).拦截api请求. 错误时上报统计。 获取强网ip，替换请求中的地址后重试。 返回内容非json时也切换强网重试
 * <p>
 * 2).拦截其它接口.其它接口只做强网重试.
 */
public class OkHttpRetryIntercept implements Interceptor {
    private final String TAG = "RetryIntercept";

    /**
     * Source-retention integer categories handed to onDnsChangeEvent; codeCategoryByException maps
     * exceptions onto them, and ERR_Intercept marks the non-JSON body case.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DNSErrorDef {
        int ERR_UNKNOWN_HOST = 1;// UnknownHost
        int ERR_CONNECT = 2;// ConnectException
        int ERR_CONNECT_TIME_OUT = 3;//ConnectTimeoutException
        int ERR_Server = 4;//ServerErrorException
        int ERR_Malformed = 5;//MalformedURLException
        int ERR_Intercept = 6;//拦截器拦截
        int ERR_SOCKET_TIME_OUT = 7;//SocketTimeoutException
    }

    private final boolean isForApi;// 是否只请求本站
    private final int maxAllowRetryCount;// 当前请求允许的最大次数
    /**
     * Used both as the message of the IOException thrown for a non-JSON body and as the sentinel
     * the catch compares by message, so that case is never retried further.
     */
    private final String INVALID_SERVER_RESPONSE_DATA = "JsonFormatException";// 接口返回的数据非json格式
    /**
     * Compared by exact message equality, so a proxy CONNECT 503 is handled like a host-level
     * failure and can switch hosts.
     */
    private final String IO_ERR_503 = "Unexpected response code for CONNECT: 503";

    /**
     * @param forApi 当前拦截器是否针对本站的api
     * @param retry  当前请求最多允许重试的次数
     */
    public OkHttpRetryIntercept(boolean forApi, int retry) {
        maxAllowRetryCount = retry;
        isForApi = forApi;

    }

    /**
     * @param forApi 当前拦截器共享之前的默认 maxAllowRetryCount 当请求本站API时，允许3次 当请求其它接口时，只允许1次
     */
    public OkHttpRetryIntercept(boolean forApi) {
        // Default budget is 3 attempts for API traffic and 1 for others; an OkTag retry count
        // above zero overrides it for a single request.
        this(forApi, forApi ? 3 : 1);
    }

    // 退避算法时间
    private final int RETRY_BACKOFF_DELAY = 500;

    /**
     * 拦截请求
     *
     * @param chain chain
     */
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String errorInfo = null;
        Response httpResponse = null;

        String originalUrl = "";
        String contentStr = null;

        String hostname = null; // 原始的host

        // Every pointer used so far, in order; it excludes pointers from getSuitableHost, its size
        // feeds the attempt count, and its last element gets updateHot on success.
        List<DNSPointer> tryPoints = new ArrayList<>();

        // Summed only over proceed calls, so backoff sleeps are excluded; it differs from
        // useTotalTime in the finally block for that reason.
        long totalUseTimeForNetRequest = 0;
        long start = System.currentTimeMillis();

        // Reset before every attempt and left at 0 when proceed throws; the finally block reads 0
        // as "no status code received" and asks for a network check.
        int responseCode = 0;

        String impressionId;
        Request request = chain.request();
        OkTag okTag = null;
        Object object = request.tag();
        if (object instanceof OkTag) {
            okTag = (OkTag) object;
        }
        if (okTag == null) {
            impressionId = "";
        } else {
            impressionId = okTag.getImpressionId();
        }

        // 最大允许尝试次数 如果外部指定最大重试次数，则优先外部请求的。其次为当前重试器的默认重试次数。
        int currentRequestMaxAllowRetryCount;
        // A retry count of 0 or below on the tag means "not set", so the interceptor's own budget
        // applies.
        if (okTag != null && okTag.getRetryCount() > 0) {
            currentRequestMaxAllowRetryCount = okTag.getRetryCount();
        } else {
            currentRequestMaxAllowRetryCount = maxAllowRetryCount;
        }

        URL parsedUrl = request.url().url();
        String requestUrl = parsedUrl.toString();

        originalUrl = requestUrl;
        hostname = parsedUrl.getHost();
        String webHost = parsedUrl.getProtocol() + "://" + hostname;

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, impressionId, "request begin: " + "request url:" + requestUrl);
            DebugLog.i(TAG, impressionId, "current_request_MaxAllowRetryCount: " + currentRequestMaxAllowRetryCount);
        }


        DNSPointer tryPoint = null;
        // Counts attempts against the budget; a host switch decrements it, so switching hosts does
        // not use up the budget.
        int tryCount = 1;
        // Lets the timeout on the next-to-last attempt switch hosts only once; a second such
        // timeout is rethrown.
        boolean switchedOnLastTimeout = false;// 标记是否已经因最后一次的超时切换过强网
        // Keeps errorInfo null for permission failures, so no API error statistics are sent for
        // them.
        boolean isPermissionErr = false;
        try {
            // 最多循环25次
            for (int i = 0; i < 25; i++) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId, "enter net request while function : " + (i + 1));
                }

                DNSPointer currentPoint;
                // A set tryPoint pins the host for this pass (same-host retry or the forced IP
                // pointer); otherwise the best untried pointer is chosen.
                if (tryPoint != null) {
                    currentPoint = tryPoint;
                } else {
                    currentPoint = getSuitableHost(hostname, tryPoints);
                }

                // With no pointer (none listed, or all tried) the request keeps its current URL
                // unchanged.
                if (currentPoint != null) {
                    if (!tryPoints.contains(currentPoint)) {
                        tryPoints.add(currentPoint);
                    }

                    requestUrl = requestUrl.replaceFirst(webHost, currentPoint.getHost());
                    webHost = currentPoint.getHost();
                    request = request.newBuilder().url(requestUrl).build();
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId,
                            "request execute, retryCount:" + (tryPoints.size() + tryCount - 2) + ", url: " + requestUrl);
                }

                long timeStart = System.currentTimeMillis();
                responseCode = 0;
                try {
                    httpResponse = chain.proceed(request);
                    long timeEnd = System.currentTimeMillis();
                    long useTime = timeEnd - timeStart;
                    if (useTime > 0) {
                        totalUseTimeForNetRequest += useTime;
                    }

                    if (httpResponse != null) {
                        responseCode = httpResponse.code();
                    } else {
                        responseCode = 0;
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, impressionId, "request responseCode: " + responseCode);
                    }

                    // Success means a non-null 2xx response; anything else is closed and converted
                    // to an exception for the catch below to classify.
                    boolean isSuccess = !isFailResponse(httpResponse);
                    if (!isSuccess) {
                        // A failed response is never returned, so it is closed here to free its connection.
                        if (httpResponse != null) {
                            httpResponse.close();
                        }
                        if (responseCode >= 400 && responseCode <= 499) {
                            // 4xx 的一般都是以为请求内容错了，或者请求的不对。例如没有token、或者token不正确。
                            // 因此访问这些错误，不用去做重试;
                            throw new ServerErrorException(responseCode);
                        } else if (responseCode >= 500 && responseCode <= 599) {
                            // 5xx also ends the request except 503, which the catch below treats
                            // as a host-switch case.
                            // 5xx 的一般都是以为请求内容错了。或者对端错了。因此访问这些错误的，
                            // 不用去做重试。以免在短时间文又陷入错误的里面去了;
                            // 503错误仍需重试，在异常处理中判断
                            throw new ServerErrorException(responseCode);
                        } else {
                            // Non-2xx codes outside 4xx and 5xx (e.g. 3xx, or 0 for a null
                            // response) become a plain IOException, which the catch retries on the
                            // same host.
                            throw new IOException("unexpected status code: " + responseCode);
                        }

                    } else if (!isForApi) {// response 200 and not api
                        // Non-API success needs no body check; the pointer that served it has its
                        // hot value raised before returning.
                        updateDNSPointerHostValue(tryPoints);
                        break;

                    } else {// response 200 and api
                        // 针对api接口url的特殊处理；
                        // 1 获取正确服务器时间进行校正 2 经常会出现返回content不是json格式问题，进行重试；
                        boolean jsonFlag = false;
                        // The body is buffered and read from a clone, so the returned response can
                        // still be read downstream.
                        String serverContent = getServerContent(httpResponse);
                        contentStr = serverContent;
                        try {
                            // 尝试是否可以进行json格式化，如果可以不重试；
                            JSONObject json = new JSONObject(serverContent);
                            jsonFlag = true;
                            // Outside dev model the server time comes from "time", or from "_t"
                            // when "time" is missing or 0; calibrate is still called with 0 if
                            // both are absent.
                            if (!BbNetExtraBusiness.getInstance().isDevModel()) {
                                //TODO 这里需要检查json中是否有静态代码均设置了这个字段
                                long serverTime = json.optLong("time", 0);
                                if (serverTime == 0) {
                                    serverTime = json.optLong("_t", 0);
                                }
                                ServerTime.calibrate(serverTime);
                            }
                        } catch (Exception e) {
                            // 如果有异常，说明此请求返回不是json格式，因此需要重试。
                            e.printStackTrace();
                        }

                        //当前请求可能是请求图片等非api请求，走try_more_dns
                        if (!jsonFlag) {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "request content not json");
                            }
                            // The rejected response is closed because a new attempt replaces it.
                            httpResponse.close();
                            // Picks the first IP-type pointer in list order, ignoring hot values,
                            // for the non-JSON retry.
                            List<DNSPointer> dnss = BbNetModuleProxy.getInstance().queryDNSListByDomain(hostname);
                            DNSPointer temp = null;
                            // 找第一个ip类型的dns服务器
                            if (dnss != null && !dnss.isEmpty()) {
                                for (DNSPointer tempDnsPointer : dnss) {
                                    if (tempDnsPointer != null && tempDnsPointer.isIp()) {
                                        temp = tempDnsPointer;
                                        break;
                                    }
                                }
                            }

                            // An untried IP pointer is forced for the next pass and reported as
                            // ERR_Intercept; continue skips the sleep and leaves tryCount alone.
                            // An already-tried or missing IP pointer ends the request through the
                            // INVALID_SERVER_RESPONSE_DATA sentinel.
                            if (temp != null) {
                                if (!tryPoints.contains(temp)) {
                                    tryPoint = temp;
                                    onDnsChangeEvent(originalUrl, webHost, DNSErrorDef.ERR_Intercept, serverContent,
                                            INVALID_SERVER_RESPONSE_DATA);
                                    continue;
                                } else {
                                    throw new IOException(INVALID_SERVER_RESPONSE_DATA);
                                }
                            } else {
                                tryPoint = null;
                                throw new IOException(INVALID_SERVER_RESPONSE_DATA);
                            }
                        } else {
                            updateDNSPointerHostValue(tryPoints);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Failed attempts add their time too, so totalUseTimeForNetRequest covers
                    // every proceed call.
                    long timeEnd = System.currentTimeMillis();
                    long useTime = timeEnd - timeStart;
                    if (useTime > 0) {
                        totalUseTimeForNetRequest += useTime;
                    }
                    // 网络链接断开，没有必要继续重试
                    if (!NetWorkTypeUtils
                            .isNetworkAvailable(BbNetModuleProxy.getInstance().getApplicationContext())) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "no internet, don't bother retrying request");
                        }
                        throw e;
                    }

                    // An exception with the message "Canceled", in any letter case, is rethrown at
                    // once, and the outer catch leaves errorInfo unset for it.
                    if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "request canceled, do not retry");
                        }
                        throw e;
                    }

                    // 返回内容非json，不需要再尝试了
                    if (TextUtils.equals(INVALID_SERVER_RESPONSE_DATA, e.getMessage())) {
                        throw e;
                    }

                    // 服务器接口错误，除503外不需要再尝试了
                    if (e instanceof ServerErrorException && responseCode != 503) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "server error, do not retry");
                        }
                        throw e;
                    }

                    // 如果是权限问题需要抛出异常提示开启权限
                    if (HttpUtils.isPermissionException(e)) {
                        isPermissionErr = true;
                        if (isForApi) {
                            BbNetExtraBusiness.getInstance().tipGrantPermission();
                        }
                        throw new ServerErrorException("Permission denied", e);
                    }

                    // Host-switch cases: connect timeout, unknown host, connect refused, malformed
                    // URL, proxy or server 503, SSL errors, and a socket timeout only on the
                    // next-to-last attempt (e.g. tryCount 2 when the budget is 3).
                    if (
                            (e instanceof ConnectTimeoutException
                                    || e instanceof UnknownHostException
                                    || e instanceof ConnectException
                                    || e instanceof MalformedURLException)
                                    || (e instanceof IOException
                                    && TextUtils.equals(IO_ERR_503, e.getMessage())
                            )
                                    // 以下追加额外错误异常的重试
                                    || (e instanceof ServerErrorException
                                    && responseCode == 503
                            )
                                    || (e instanceof SocketTimeoutException
                                    && tryCount == currentRequestMaxAllowRetryCount - 1
                            )
                                    || HttpUtils.isSSLException(e)
                            ) {
                        // The first next-to-last timeout sets the flag and switches; a repeat
                        // throws instead of switching forever.
                        if (e instanceof SocketTimeoutException
                                && tryCount == currentRequestMaxAllowRetryCount - 1
                                ) {
                            // 最后一次的超时只允许切换一次强网
                            if (switchedOnLastTimeout) {
                                throw e;
                            } else {
                                switchedOnLastTimeout = true;
                            }
                        }

                        // Reported before checking whether another pointer exists, so the event is
                        // sent even when the switch then fails.
                        onDnsChangeEvent(originalUrl, webHost, codeCategoryByException(e), null, e.toString());
                        // A switch sets tryPoint to null so getSuitableHost picks the next
                        // pointer; if the domain has no listed pointers or all have been tried,
                        // the error is rethrown.
                        if (allowTryChangeDomain(hostname, tryPoints)) {
                            --tryCount;// 切换强网不计入重试次数
                            tryPoint = null;
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "change dns");
                            }
                        } else {
                            throw e;
                        }
                    } else {
                        // 其它错误继续使用当前的强网重试
                        tryPoint = currentPoint;
                    }

                    // With a budget of 3 and no switches: fail at tryCount 1, sleep 500 ms; fail
                    // at 2, sleep 1000 ms; fail at 3, throw. A switch at tryCount 1 drops it to 0,
                    // so the sleep is 0 ms and the count returns to 1.
                    if (tryCount >= currentRequestMaxAllowRetryCount) {// 如果已经重试最后一次了，则结束重试
                        throw e;
                    }

                    // 只要不是本次请求的最后一次。我们都进行退避算法
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, impressionId, "sleep and wait try again, sleep time : " + tryCount * RETRY_BACKOFF_DELAY);
                    }
                    try {
                        // Blocks the calling thread; an interrupt is wrapped so the outer catch
                        // can recognise it by its cause.
                        Thread.sleep(tryCount * RETRY_BACKOFF_DELAY);
                    } catch (InterruptedException e1) {
                        throw new RuntimeException(e1);
                    }
                    tryCount++;
                }
            }
        } catch (Exception e) {
            // Sets errorInfo for statistics only for errors other than interrupts, cancellations
            // and permission failures, then rethrows unchanged.
            if (e instanceof RuntimeException && e.getCause() instanceof InterruptedException) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId, "ignore InterruptedException");
                }
            } else if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId, "ignore CancelException");
                }
            } else if (!isPermissionErr) {
                errorInfo = e.toString();
            }
            throw e;
        } finally {
            // 数据统计
            long end = System.currentTimeMillis();
            // Runs on success and failure alike; url is the last rewritten URL, not the original.
            long useTotalTime = end - start;
            String url = requestUrl;
            int tryPointSize = tryPoints.size();
            // tryCount 从1开始，tryPointSize 从1开始，因此各需要-1
            int attemptCount = tryCount - 1 + tryPointSize - 1;
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, impressionId, "attemptCount = " + attemptCount + "; errorInfo = " + errorInfo + "; url = "
                        + url + "; tryPointSize = " + tryPointSize + "; totalUseTimeForNetRequest = "
                        + totalUseTimeForNetRequest + "; useTotalTime = " + useTotalTime);
            }

            // Error statistics go out only for API interceptors and only when errorInfo was
            // recorded.
            if (isForApi && !TextUtils.isEmpty(errorInfo)) {
                sendApiErrorStatistics(url, totalUseTimeForNetRequest, impressionId, attemptCount, contentStr, errorInfo);
            }

            // Also true for requests that failed before any status arrived, including permission
            // and cancellation cases.
            if (responseCode == 0) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId, "net request fail,try check network");
                }
                BbNetExtraBusiness.getInstance().requestCheckNetwork(errorInfo, originalUrl, impressionId);
            }

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, impressionId, "request finish: " + "request url:" + url);
            }
        }

        // Reached only through a break, so this is the successful response of the final pass.
        return httpResponse;
    }

    private boolean isFailResponse(Response response) {
        // Any non-2xx code counts as failure, including 3xx.
        return response == null || !response.isSuccessful();
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Any Content-Encoding other than identity (e.g. gzip) makes getServerContent skip the
        // body.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Samples up to 64 bytes and checks up to 16 code points; a control character other than
     * whitespace, or a truncated UTF-8 sequence, marks the body as non-text.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Returns the trimmed body text, or null for a missing response or body, no body, a compressed
     * body, an unsupported charset, non-text bytes, or a content length of 0; an unknown length
     * (-1) is still read.
     */
    private String getServerContent(Response response) throws IOException {
        if (response == null) {
            return null;
        }
        String bodyString = null;
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        long contentLength = responseBody.contentLength();


        if (!HttpHeaders.hasBody(response)) {
        } else if (bodyEncoded(response.headers())) {
        } else {

            BufferedSource source = responseBody.source();
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    return bodyString;
                }
            }

            if (!isPlaintext(buffer)) {
                return bodyString;
            }

            if (contentLength != 0) {
                // Reading a clone leaves the source buffer intact for the caller of intercept.
                bodyString = buffer.clone().readString(charset);
                bodyString = bodyString.trim();
                return bodyString;
            }
        }
        return bodyString;
    }

    /**
     * Picks the untried pointer with the highest hot value, keeping the earlier one on ties;
     * returns null for an empty host, no listed pointers, or all of them tried.
     */
    private DNSPointer getSuitableHost(String domainHost, List<DNSPointer> tryPointers) {
        if (!TextUtils.isEmpty(domainHost)) {
            List<DNSPointer> noTestUrlList = BbNetModuleProxy.getInstance().queryDNSListByDomain(domainHost);
            if (noTestUrlList != null && !noTestUrlList.isEmpty()) {
                DNSPointer maxCountUrls = null;
                for (DNSPointer url : noTestUrlList) {
                    boolean isTry = false;
                    for (DNSPointer tryUrl : tryPointers) {
                        if (url.equals(tryUrl)) {
                            isTry = true;
                            break;
                        }
                    }

                    if (!isTry && (maxCountUrls == null || maxCountUrls.getHot() < url.getHot())) {
                        maxCountUrls = url;
                    }
                }

                return maxCountUrls;
            }
        }

        return null;
    }

    /**
     * 获取此次请求最后一次连接的host
     *
     * @param tryPointers the last call once the host
     */
    public DNSPointer getCurrentTryDNSPointer(List<DNSPointer> tryPointers) {
        if (tryPointers != null && !tryPointers.isEmpty()) {
            // The last element is the pointer used by the most recent attempt, because intercept
            // appends in order.
            return tryPointers.get(tryPointers.size() - 1);
        }

        return null;
    }

    private void updateDNSPointerHostValue(List<DNSPointer> tryPointers) {
        DNSPointer currentTryDNSPointer = getCurrentTryDNSPointer(tryPointers);
        if (currentTryDNSPointer != null) {
            // Only reached from the success paths, so hot values rise only for pointers that
            // actually served a response.
            currentTryDNSPointer.updateHot();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "update " + currentTryDNSPointer);
            }
        }
    }

    private boolean allowTryChangeDomain(String requestDomainHost, List<DNSPointer> tryPointers) {
        List<DNSPointer> domainPointers = BbNetModuleProxy.getInstance().queryDNSListByDomain(requestDomainHost);
        // Compares counts only: switching is allowed while fewer pointers have been tried than the
        // domain lists.
        return domainPointers != null && tryPointers != null && tryPointers.size() < domainPointers.size();
    }

    /**
     * 根据异常类型返回url请求错误分类
     */
    @DNSErrorDef
    private int codeCategoryByException(Exception e) {
        // Returns -1 for anything unmapped, e.g. SSL exceptions or the 503 CONNECT IOException;
        // SocketTimeoutException is checked first.
        int status = -1;
        if (e instanceof SocketTimeoutException) {
            status = DNSErrorDef.ERR_SOCKET_TIME_OUT;
        } else if (e instanceof ConnectTimeoutException) {
            status = DNSErrorDef.ERR_CONNECT_TIME_OUT;
        } else if (e instanceof UnknownHostException) {
            status = DNSErrorDef.ERR_UNKNOWN_HOST;
        } else if (e instanceof ConnectException) {
            status = DNSErrorDef.ERR_CONNECT;
        } else if (e instanceof MalformedURLException) {
            status = DNSErrorDef.ERR_Malformed;
        } else if (e instanceof ServerErrorException) {
            status = DNSErrorDef.ERR_Server;
        }
        return status;
    }

    /**
     * 针对接口强网更换异常进行上报处理
     */
    private void onDnsChangeEvent(String originalUrl, String webHost, @DNSErrorDef int status,
                                  String serverContent, String errorInfo) {
        // Only API interceptors report host changes; for others this does nothing.
        if (isForApi) {
            BbNetExtraBusiness.getInstance().sendDnsErrorStatistics(originalUrl, webHost, status, serverContent, errorInfo);
        }
    }

    // 数据统计
    private void sendApiErrorStatistics(final String url, final long totalUseTimeForNetRequest,
                                        final String impressionId, final int attemptCount, final String serverContent, final String errorInfo) {
        // If the final URL's host is already an IP it is reported at once; otherwise parseServerIp
        // runs on NetThreadPools instead of the intercepting thread.
        Uri uri = Uri.parse(url);
        final String originalIP = uri.getHost();
        if (DNSAssistant.isIP(originalIP)) {
            BbNetExtraBusiness.getInstance().sendApiErrorStatistics(url, totalUseTimeForNetRequest,
                    impressionId, attemptCount, serverContent, errorInfo, originalIP);
        } else {
            NetThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    String ip = DNSAssistant.parseServerIp(url);
                    BbNetExtraBusiness.getInstance().sendApiErrorStatistics(url, totalUseTimeForNetRequest,
                            impressionId, attemptCount, serverContent, errorInfo, ip);
                }
            });
        }
    }
}
