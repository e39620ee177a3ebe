package tv.yixia.component.third.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.endpoints.ApiUrls;
import backend.StubServer;
import com.bumptech.glide.Glide;
import com.lanveto.utils.AcosConfig;
import core.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import images.ImageOptions;
import tv.yixia.component.third.image.DrawableTarget;
import tv.yixia.component.third.image.ImageLoader;
import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.component.third.net.okhttp.dns.DNSPointer;

@RunWith(RobolectricTestRunner.class)
public class NetGoTest {

    private StubServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Built anew for every test from a plain BbNetModuleImpl with no extra business hook, so a
        // module swapped in by pointersFor127 in one test does not carry over to the next.
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).bindBbNetExtraBusiness(null).build().executeInit();
        server = StubServer.pointApp();
        server.clearReceived();
    }

    @After
    public void tearDown() {
        // One test switches encryption on through the AcosConfig singleton; turning it off here
        // keeps it from reaching later tests.
        AcosConfig.getInstance().setEnabled(false);
    }

    /** Result of one request: the body on success, the exception on failure. */
    private static class Result extends StringCallback {
        /**
         * Stays null until a callback runs, which is the condition await waits on; it holds either
         * the body string or the NetException.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(NetResponse<String> response) {
            // Success is expected to be delivered on the main looper thread, which is why await
            // idles that looper.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            value.set(response.getBody());
        }

        @Override
        public void onFailure(NetException exception) {
            value.set(exception);
        }
    }

    /**
     * Polls for up to 15 s. Each round idles the main looper so posted callbacks run, returns the
     * first non-null value check yields, and otherwise sleeps 20 ms; if only nulls come back, it
     * ends in an AssertionError.
     */
    private static <T> T await(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Object await(Result result) throws Exception {
        return await(result.value::get);
    }

    /** Has the module answer these host pointers, in this order, for the stand-in's host 127.0.0.1. */
    private static List<DNSPointer> pointersFor127(String... hosts) {
        final List<DNSPointer> pointers = new ArrayList<>();
        for (String host : hosts) {
            pointers.add(new DNSPointer(host));
        }
        BbNetModuleProxy.getInstance().init(new BbNetModuleImpl() {
            @Override
            public List<DNSPointer> queryDNSListByDomain(String domain) {
                return "127.0.0.1".equals(domain) ? pointers : super.queryDNSListByDomain(domain);
            }
        });
        return pointers;
    }

    @Test
    public void formPostCarriesCommonParamsAndSign() throws Exception {
        Result result = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "user/info").addParams("level", 3).tag("t").enqueue(result);

        JSONObject body = new JSONObject((String) await(result));
        assertEquals("A0000", body.getString("code"));
        StubServer.Arrival arrival = server.received("/sdk/user/info").get(0);
        assertEquals("application/x-www-form-urlencoded", arrival.header("Content-Type"));
        assertEquals("3", arrival.params.get("level"));
        assertNotNull(arrival.params.get("_reqId"));
        assertNotNull(arrival.params.get("_udid"));
        // The signature is expected twice with the same value, as the Sign header and as the _sign
        // form field.
        assertEquals(arrival.header("Sign"), arrival.params.get("_sign"));
        assertTrue(arrival.signValid());
    }

    @Test
    public void jsonPostIsSignedAndParsedIntoTheCallbackType() throws Exception {
        final AtomicReference<Map<String, Object>> parsed = new AtomicReference<>();
        // The explicit type argument makes JavaBeanCallback parse the JSON answer into a Map, so
        // code is read back as a map entry.
        NetGo.<Map<String, Object>>post(ApiUrls.SDK_BASE_URL + "game/save")
                .setParams(new JSONObject().put("score", 42)).tag("j")
                .enqueue(new JavaBeanCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(NetResponse<Map<String, Object>> response) {
                        parsed.set(response.getBody());
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // Errors fail the test here instead of being stored, so await(parsed::get)
                        // can only return a parsed body.
                        throw new AssertionError(exception);
                    }
                });

        assertEquals("A0000", await(parsed::get).get("code"));
        StubServer.Arrival arrival = server.received("/sdk/game/save").get(0);
        // For a JSON post the common params are expected inside the JSON body itself rather than
        // as form fields.
        JSONObject sent = new JSONObject(arrival.text);
        assertEquals(42, sent.getInt("score"));
        assertTrue(sent.has("_reqId") && sent.has("_udid"));
        assertTrue(arrival.signValid());
    }

    @Test
    public void getWithoutBodyStillGetsCommonParams() throws Exception {
        Result result = new Result();
        // A GET with no parameters is still expected to carry a request id and a valid signature.
        NetGo.get(ApiUrls.SDK_BASE_URL + "ping").tag("g").enqueue(result);

        assertEquals("A0000", new JSONObject((String) await(result)).getString("code"));
        StubServer.Arrival arrival = server.received("/sdk/ping").get(0);
        assertNotNull(arrival.params.get("_reqId"));
        assertTrue(arrival.signValid());
    }

    @Test
    public void plainTextBodyPassesUnchanged() throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.SDK_BASE_URL + "note")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), "hello")).build();
        ApiClient.getInstance().findSuitableOkHttpClient(0).newCall(request).execute().close();

        assertEquals("hello", server.received("/sdk/note").get(0).text);
    }

    @Test
    public void failedHostIsRetriedOnTheNext() throws Exception {
        // nothing listens on 127.0.0.2, so the first pointer refuses the connection
        List<DNSPointer> pointers = pointersFor127("http://127.0.0.2", "http://127.0.0.1");
        Result result = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "switch").tag("s").enqueue(result);

        assertEquals("A0000", new JSONObject((String) await(result)).getString("code"));
        assertEquals(1, server.received("/sdk/switch").size());
        assertEquals(0, pointers.get(0).getHot());
        assertEquals(1, pointers.get(1).getHot());
    }

    @Test
    public void droppedConnectionIsRetried() throws Exception {
        server.drop("/sdk/", 1);
        Result result = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "retry").addParams("a", "1").tag("r").enqueue(result);

        assertEquals("A0000", new JSONObject((String) await(result)).getString("code"));
        List<StubServer.Arrival> arrivals = server.received("/sdk/retry");
        // Two arrivals: the dropped attempt and its retry.
        assertEquals(2, arrivals.size());
        // the retry keeps the request id of the first attempt
        assertEquals(arrivals.get(0).params.get("_reqId"), arrivals.get(1).params.get("_reqId"));
    }

    @Test
    public void serverErrorFailsWithoutRetry() throws Exception {
        // One 500 under /sdk/; no retry is expected, so there is exactly one arrival and a
        // NetException with status 500 and ERROR_SERVER.
        server.fail("/sdk/", 500, 1);
        Result result = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "broken").tag("e").enqueue(result);

        NetException e = (NetException) await(result);
        assertEquals(500, e.getStatusCode());
        assertEquals(NetException.ERROR_SERVER, e.getErrorCode());
        assertEquals(1, server.received("/sdk/broken").size());
    }

    @Test
    public void serviceUnavailableSwitchesHostAndErrorsFreeTheConnection() throws Exception {
        pointersFor127("http://127.0.0.1", "http://localhost");
        server.fail("/sdk/", 503, 1);
        Result result = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "busy").tag("b").enqueue(result);

        assertEquals("A0000", new JSONObject((String) await(result)).getString("code"));
        assertEquals(2, server.received("/sdk/busy").size());

        // a 4xx answer ends the request, and its connection goes back to the pool
        server.fail("/sdk/", 404, 1);
        Result missing = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "missing").tag("m").enqueue(missing);
        assertEquals(404, ((NetException) await(missing)).getStatusCode());
        okhttp3.ConnectionPool pool = ApiClient.getInstance().findSuitableOkHttpClient(0).connectionPool();
        // Equal counts mean no pooled connection is still held by the failed call.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }

    @Test
    public void cancelByTagStopsTheRunningCall() throws Exception {
        // The next two requests under /sdk/ are held for 5 s, so both calls are still running when
        // one is cancelled.
        server.delay("/sdk/", 5000, 2);
        Result kept = new Result();
        Result cancelled = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "slow").tag("keep").enqueue(kept);
        NetGo.post(ApiUrls.SDK_BASE_URL + "slow").tag("drop").enqueue(cancelled);
        // Returns null until both requests have arrived, which keeps await polling.
        await(() -> server.received("/sdk/slow").size() == 2 ? true : null);

        long start = System.currentTimeMillis();
        // Cancels by tag, so only the call tagged drop is affected.
        NetGo.cancel("drop", 0);

        assertTrue(await(cancelled) instanceof NetException);
        // Failing well inside the 5 s hold shows the call was cut off, not answered late.
        assertTrue(System.currentTimeMillis() - start < 4000);
        // The call tagged keep is untouched: no answer yet, then a normal string body once its
        // hold ends.
        assertNull(kept.value.get());
        assertTrue(await(kept) instanceof String);
    }

    @Test
    public void cookiesSurviveANewClient() throws Exception {
        Result first = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "login").tag("c").enqueue(first);
        await(first);
        // The first request carries no bb_sid; the next request is expected to carry it, so this
        // answer sets it.
        assertNull(server.received("/sdk/login").get(0).cookie("bb_sid"));

        // resetApi replaces the client, yet the next request is expected to send bb_sid, so
        // cookies must outlive the client.
        ApiClient.getInstance().resetApi();
        Result second = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "me").tag("c").enqueue(second);
        await(second);
        assertNotNull(server.received("/sdk/me").get(0).cookie("bb_sid"));
    }

    @Test
    public void encryptedRoundTripWhenEnabled() throws Exception {
        AcosConfig.getInstance().setEnabled(true);
        Result result = new Result();
        NetGo.post(ApiUrls.SDK_BASE_URL + "secret").setParams(new JSONObject().put("k", "v")).tag("x").enqueue(result);

        JSONObject body = new JSONObject((String) await(result));
        assertEquals("A0000", body.getString("code"));
        // The decrypted answer echoes the sent params under data.params, so k comes back as v.
        assertEquals("v", body.getJSONObject("data").getJSONObject("params").getString("k"));
        StubServer.Arrival arrival = server.received("/sdk/secret").get(0);
        assertTrue(arrival.encrypted);
        assertTrue(!new String(arrival.body, "UTF-8").contains("\"k\""));
    }

    @Test
    public void imageLoadsIntoImageView() throws Exception {
        final ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        // Fixed 40x40 layout params give the view a size to load the image into.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        ImageLoader.getInstance().displayImage(RuntimeEnvironment.getApplication(), imageView,
                server.baseUrl() + "static/icon.png", ImageOptions.defaultOptions());

        Drawable drawable = await(imageView::getDrawable);
        assertTrue(drawable.getIntrinsicWidth() > 0);
        assertEquals(1, server.received("/static/icon.png").size());

        // the synchronous bitmap load, as notifications use it off the main thread
        final AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        // loadBitmap is called from a new thread, off the main looper, and is expected to return a
        // 16-pixel-wide bitmap.
        new Thread(() -> bitmap.set(ImageLoader.getInstance().loadBitmap(RuntimeEnvironment.getApplication(),
                server.baseUrl() + "static/icon.png"))).start();
        assertEquals(16, await(bitmap::get).getWidth());

        // a text view target shows the image, and drops it when the load is cleared
        final TextView textView = new TextView(RuntimeEnvironment.getApplication());
        // POSITION_LEFT puts the drawable in compound slot 0, which both checks below read.
        DrawableTarget target = new DrawableTarget.TextViewDrawableTarget(textView, DrawableTarget.TextViewDrawableTarget.POSITION_LEFT);
        Glide.with(RuntimeEnvironment.getApplication()).load(server.baseUrl() + "static/icon.png").into(target);
        await(() -> textView.getCompoundDrawables()[0]);

        Glide.with(RuntimeEnvironment.getApplication()).clear(target);
        // Clearing the target is expected to remove the drawable at once, with no looper idling.
        assertNull(textView.getCompoundDrawables()[0]);
    }
}
