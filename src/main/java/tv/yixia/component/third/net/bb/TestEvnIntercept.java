/*
 * OkHttp interceptor that, while the test-environment switch is on, redirects requests from
 * release hosts to test hosts. When the net-encryption switch is on, it also adds a NoEncrypt
 * header. Test hosts for data, log, red-packet and config come from preferences with fixed
 * defaults, and both ad roots map to one fixed test host. The switches are read on every request,
 * so changing them affects the next call.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import core.PreferenceHelper;

import app.endpoints.ApiUrls;
import app.util.DebugSwitches;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 切换测试环境的拦截器
 */
class TestEvnIntercept implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        //进行url地址的替换
        String actualUrl = request.url().toString();
        boolean change = false;
        // The checks run in order and stop at the first match. A URL containing both the data root
        // and a later root gets only the data rewrite.
        if (DebugSwitches.isTestEnv()) {
            if (actualUrl.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
                change = true;
                actualUrl = actualUrl.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE, getTestBBApiUri());
            } else if (actualUrl.contains(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE)) {
                change = true;
                actualUrl = actualUrl.replace(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE, getTestBBLogApiUri());
            } else if (actualUrl.contains(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE)) {
                change = true;
                actualUrl = actualUrl.replace(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE, getTestBBRedPackageUri());
            } else if (actualUrl.contains(ApiUrls.httpsConfigRoot)) {
                change = true;
                actualUrl = actualUrl.replace(ApiUrls.httpsConfigRoot, getTestBBCloudConfigApiUri());
            } else if (actualUrl.contains(ApiUrls.adRoot)) {
                change = true;
                actualUrl = actualUrl.replace(ApiUrls.adRoot, "http://adlogtest.videoapp.example/");
            } else if (actualUrl.contains(ApiUrls.adThirdRoot)) {
                change = true;
                actualUrl = actualUrl.replace(ApiUrls.adThirdRoot, "http://adlogtest.videoapp.example/");
            }
        }
        // The request is rebuilt only when the URL changed or the header is needed. Otherwise the
        // original request object goes through untouched.
        if (change || DebugSwitches.isNetEncryption()) {
            Request.Builder builder = request.newBuilder().url(actualUrl);
            if (DebugSwitches.isNetEncryption()) {
                builder.addHeader("NoEncrypt", "1");
            }
            request = builder.build();
        }
        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }

    private String getTestBBApiUri() {
        // An empty stored value falls back to the default, so clearing the preference restores the
        // default test host. The three getters below follow the same rule.
        String uri = PreferenceHelper.getInstance().getString("test_uri_bb_api", "http://203.0.113.5:9111/");
        if (TextUtils.isEmpty(uri)) {
            uri = "http://203.0.113.5:9111/";
        }
        return uri;
    }

    private String getTestBBLogApiUri() {
        String uri = PreferenceHelper.getInstance().getString("test_uri_bb_log_api", "http://logtest.videoapp.example/");
        if (TextUtils.isEmpty(uri)) {
            uri = "http://logtest.videoapp.example/";
        }
        return uri;
    }

    private String getTestBBRedPackageUri() {
        String uri = PreferenceHelper.getInstance().getString("test_uri_bb_red_package", "http://wxrb-test.videoapp.example/");
        if (TextUtils.isEmpty(uri)) {
            uri = "http://wxrb-test.videoapp.example/";
        }
        return uri;
    }

    private String getTestBBCloudConfigApiUri() {
        String uri = PreferenceHelper.getInstance().getString("test_uri_bb_config", "http://203.0.113.6:20001/");
        if (TextUtils.isEmpty(uri)) {
            uri = "http://203.0.113.6:20001/";
        }
        return uri;
    }
}
