/*
 * Holds process-wide static references to the application, a context and a channel string. Callers
 * set them and code anywhere reads them, and each getter returns null until its setter has run. It
 * also reads the card style from preferences and tests a launch-mode value.
 */
package com.mimetec.app.global;

import android.app.Application;
import android.content.Context;

import core.PreferenceHelper;

public class AppContext {
    private static volatile Application application;
    private static volatile Context context;
    private static String channel;
    /**
     * Stays -1 until assigned. isSpecialLaunchMode is true only for 1 or 3.
     */
    public static int launchMode = -1;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        AppContext.application = app;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void setChannel(String channel) {
        AppContext.channel = channel;
    }

    public static String getChannel() {
        return AppContext.channel;
    }

    public static boolean hasContext() {
        return context != null;
    }

    public static int getCardStyle() {
        // Defaults to 1 when the key was never stored.
        return PreferenceHelper.getInstance().getInt("kg_index_card_style", 1);
    }

    public static boolean isSpecialLaunchMode() {
         return launchMode == 1 || launchMode == 3;
    }
}
