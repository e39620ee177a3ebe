/*
 * Sets up process-wide state when the app starts. Every process fills in the context holders and
 * channel info, initialises analytics, initialises the database and starts push. Only the main
 * process sets up debug logging, the default EventBus, networking, the reporting daemon, the
 * download and optional components, lifecycle callbacks and the local message service. Data
 * migration in registerNetworkReceiverOrMigrate runs before DatabaseInitializer, and the network
 * receiver is registered only after both. Memory warnings are passed on to ImageLoader.
 */
package com.mimetec.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import analytics.ActivityHelper;

import channel.ChannelHelper;

import com.lanveto.utils.AcosUtils;
import com.mimetec.app.deliver.ActivityLifecycle;
import com.mimetec.app.deliver.ReportDeliver;
import com.mimetec.app.extra.DatabaseInitializer;
import com.mimetec.app.extra.NetworkConnectChangedReceiver;
import com.mimetec.app.global.AppContext;
import com.mimetec.app.push.CWPushView;
import com.mimetec.app.push.local.LocalMessageService;
import com.mimetec.app.update.UpdateManager;
import com.mimetec.app.util.AppInfoUtils;
import com.kg.v1.eventbus.PolyEventBusIndex;
import com.marsdaemon.f_2;

import component.ComponentLike;
import component.ComponentManager;

import core.AppContextHolder;
import core.DeviceInfo;
import core.PreferenceHelper;

import daemon.DaemonConfig;
import daemon.DaemonManager;

import app.util.DebugSwitches;

import debugtools.DebugHelper;

import app.config.FeatureFlags;

import gdt.GdtManager;

import mine.MineComponent;

import tv.yixia.component.third.net.bb.BbNetModuleImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

import plugin.PluginManager;

import stats.StatsManager;

import tv.yixia.component.third.image.ImageLoader;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.download.DownLoadAppLike;

import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.multidex.MultiDex;

/**
 * 描述 我的应用
 */
public class GameShellApplication extends Application{
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed straight after the base context is attached, before f_2.a and
        // before onCreate.
        MultiDex.install(this);
        f_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext must be set before it is read at the end of this method by
        // CWPushView.initPush.
        AppContext.setApplication(this);
        AppContext.setContext(getApplicationContext());
        AppContextHolder.init(this);
        AppContextHolder.packageName = DeviceInfo.getAppPackageName(this);
        AppContextHolder.appVersion = AppInfoUtils.getAppVersion(this);
        AppContextHolder.channelCode = AppInfoUtils.getChannelCode(getApplicationContext());
        AppContextHolder.channelId = String.valueOf(ChannelHelper.getInstance().getChannelValue("cha"));

        // The process name is computed once and reused for every main-process check, including the
        // one inside registerNetworkReceiverOrMigrate.
        final String processName = AssistantTools.getCurrentProcessName(this);
        final boolean isMainProcess = AssistantTools.isMainProcess(this, processName);
        //调整logcat debug模式
        if (isMainProcess) {
            // The debug switch drives both the logger and the EventBus options. When it is on,
            // subscriber exceptions are logged and rethrown; when it is off, they are neither
            // logged nor thrown.
            DebugSwitches.load();
            DebugLog.setIsDebug(DebugSwitches.isDebugMode());
            DebugHelper.setDebug(DebugLog.isDebug());
            EventBusBuilder builder = EventBus.builder()
                    .logNoSubscriberMessages(DebugLog.isDebug())
                    .logSubscriberExceptions(DebugLog.isDebug())
                    .throwSubscriberException(DebugLog.isDebug())
                    .addIndex(new PolyEventBusIndex());
            try {
                // installDefaultEventBus throws if a default bus already exists, for example when
                // EventBus.getDefault() was called earlier. That failure is printed and startup
                // continues with the existing bus.
                builder.installDefaultEventBus();
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }
        // Runs in every process. Outside the main process the debug flag passed here is whatever
        // DebugLog reports without DebugSwitches being loaded.
        ActivityHelper.init(this, "YOUR_UMENG_APP_KEY", AppInfoUtils.getAppVersion(this),
                DeviceInfo.getGameUdid(this), DebugLog.isDebug());
        if (isMainProcess) {
            AcosUtils.getInstance().init(this);
            NetModuleConfig.Builder builder = new NetModuleConfig.Builder(this, new BbNetModuleImpl());
            builder.bindBbNetExtraBusiness(null).build().executeInit();
        }
        // Runs in every process, but the migration step only runs in the main one.
        registerNetworkReceiverOrMigrate(this, processName);
        if (isMainProcess) {
            // The daemon's debug option is fixed to false here, whatever the debug switches say.
            DaemonConfig config = new DaemonConfig.Builder(this)
                    .enable(true)
                    .debug(false)
                    .retryCount(3)
                    .batchSize(10)
                    .maxFileSize(819200L)
                    .keepDays(30)
                    .uploader(new ReportDeliver()).build();
            DaemonManager.init(config);
            // The download component is registered under its key before onAppCreate runs, so
            // ComponentManager can already return it during that call.
            ComponentLike downloadComponent = new DownLoadAppLike();
            ComponentManager.getInstance().register("component.bobo.download", downloadComponent);
            downloadComponent.onAppCreate(this);
            registerNetworkReceiver(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActivityLifecycle lifecycleCallback = new ActivityLifecycle();
                // The same ActivityLifecycle object receives both activity lifecycle events and
                // component callbacks such as memory and configuration changes.
                this.registerActivityLifecycleCallbacks(lifecycleCallback);
                this.registerComponentCallbacks(lifecycleCallback);
            }
            StatsManager.getInstance().start();
            // A failure to start LocalMessageService is ignored so that startup continues.
            try {
                startService(new Intent(getApplicationContext(), LocalMessageService.class));
            } catch (Exception e) {
            }
            initComponents();
        }
        CWPushView.initPush(AppContext.getContext());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.getInstance().onTrimMemory(GameShellApplication.this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.getInstance().onLowMemory(this);
    }

    private void registerNetworkReceiver(Context context) {
        // The receiver is registered at runtime only on API 24 (N) and above; below that, nothing
        // is registered here. A registration failure is printed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                context.registerReceiver(receiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Main process only, with any failure printed and skipped. A stored database version above 1
     * triggers prepareMigration, a full PreferenceHelper clear, then finishMigration, and the
     * version is then set to 1. kg_app_is_new_install is written only while it is absent: 0 if no
     * version was stored, 1 otherwise. For example, a first launch reads -1, skips migration and
     * stores version 1 and flag 0. A stored version 3 migrates, the clear removes the flag, and
     * flag 1 is stored.
     */
    private void registerNetworkReceiverOrMigrate(Context context, String processName) {
        if (AssistantTools.isMainProcess(context, processName)) {
            try {
                int oldVersion = PreferenceHelper.getInstance().getInt("kg_app_database_version", -1);
                if (oldVersion > 1) {
                    UpdateManager.prepareMigration(context);
                    PreferenceHelper.getInstance().clear();
                    UpdateManager.finishMigration(context);
                }
                PreferenceHelper.getInstance().putInt("kg_app_database_version", 1);
                int flag = PreferenceHelper.getInstance().getInt("kg_app_is_new_install", -1);
                if (flag == -1) {
                    if (oldVersion == -1) {
                        PreferenceHelper.getInstance().putInt("kg_app_is_new_install", 0);
                    } else {
                        PreferenceHelper.getInstance().putInt("kg_app_is_new_install", 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatabaseInitializer.initDatabase(context);
    }

    /**
     * Each optional component is created only when its feature flag is on and its factory returns
     * non-null, and it is registered under its key before onAppCreate. Only the mine branch also
     * gives PluginManager a MineComponent delegate.
     */
    private void initComponents() {
        if (FeatureFlags.isMineEnabled()) {
            ComponentLike mineComponent = PluginManager.createComponent();
            if (mineComponent != null) {
                ComponentManager.getInstance().register("component.bobo.mine", mineComponent);
                mineComponent.onAppCreate(this);
                PluginManager.getInstance().setDelegate(new MineComponent());
            }
        }

        if (FeatureFlags.isGdtEnabled()) {
            ComponentLike gdtComponent = GdtManager.createComponent();
            if (gdtComponent != null) {
                ComponentManager.getInstance().register("component.bobo.gdtAction", gdtComponent);
                gdtComponent.onAppCreate(this);
            }
        }
    }
}
