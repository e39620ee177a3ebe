/*
 * Holds fixed SDK constants and serves as a ConfigSource whose value is a constant string. Its
 * private constructor registers the ad providers, and SingletonHolder is the only place that calls
 * it, so registration happens on the first getInstance call and not again.
 */
package app.sdkconfig;

import ad.provider.GdtAdProvider;
import ad.provider.SigmobAdProvider;
import ad.provider.TtAdProvider;

import app.config.ConfigSource;

import com.mimetec.app.ad.AdSdkManager;
import com.mimetec.app.ad.ThirdSdkCallback;

import java.util.ArrayList;

/**
 * Singleton config. Constructing it appends three ad providers to the shared SDK list; the AdIds
 * fields keep what the global config stored.
 */
public class SdkConfig implements ConfigSource {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    public static final String APP_ID = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final int CHANNEL_CODE = 119;


    private SdkConfig() {
        ArrayList<ThirdSdkCallback> list = AdSdkManager.getInstance().getSdkList();
        list.add(new GdtAdProvider());
        list.add(new TtAdProvider());
        list.add(new SigmobAdProvider());
    }

    /**
     * The JVM initialises this holder once, on first access, under its class-initialisation lock.
     */
    private static class SingletonHolder {
        static SdkConfig INSTANCE = new SdkConfig();
    }

    public static final SdkConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns the same literal on every call.
     */
    @Override
    public String getValue() {
        return "tuerqi";
    }

}
