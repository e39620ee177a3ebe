/*
 * Posts, updates and cancels status-bar notifications for APK downloads through one lazily created
 * shared instance. Each notify method returns null unless enabled is true, builds a notice around
 * one custom RemoteViews layout, posts it under an id derived from the item's videoId, and records
 * alias → id in downloadIds or completeIds so the cancel methods can find it later. For a numeric
 * videoId with a non-empty alias, download-stage notices use videoId + "1" and complete or
 * installed notices use videoId + "2"; otherwise both use videoId.hashCode() and replace each
 * other. Layout buttons send broadcasts carrying the id as the "downApkId" extra.
 */
package app.download.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.download.v1.bean.ApkDownloadObject;
import com.example.kgdownload.R;

import java.util.Map;

import tv.yixia.component.third.image.ImageLoader;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 下载通知栏
 */
public class ApkDownloadNotifier {
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_COMPLETE = 2;
    /**
     * Fixed id shared by the network and storage alerts, so posting either one replaces the other;
     * cancelNetworkNotification and cancelAll remove it.
     */
    public static final int NETWORK_NOTIFY_ID = 210;
    private static final String LOG_TAG = "ApkDownloadNotificationExt";
    private static ApkDownloadNotifier sInstance;
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Reused by notifyWaiting and notifyStarted, so a field set on one call, such as the content
     * intent, stays on the builder for the next; notifyState builds with a fresh builder instead.
     */
    private NotificationCompat.Builder waitBuilder;
    /**
     * Reused by every notifyComplete call; each call resets its when, ticker, content and click
     * intent.
     */
    private NotificationCompat.Builder completeBuilder;
    /**
     * Shared by notifyNetworkDisconnected and notifyStorageRemoved, which overwrite the same
     * fields on each call.
     */
    private NotificationCompat.Builder networkBuilder;
    /**
     * Checked by every notify method, which returns null without posting when it is false; the
     * cancel methods ignore it.
     */
    private boolean enabled = true;
    /**
     * alias → id of the waiting, started or state notice; a later notice for the same alias
     * overwrites the entry, and cancelAll clears the whole map.
     */
    private ArrayMap<String, Integer> downloadIds;
    /**
     * alias → id of the complete or installed notice, read by cancelCompleteNotification.
     */
    private ArrayMap<String, Integer> completeIds;
    /**
     * Tap action that opens this app; it stays null when the app has no launch intent.
     */
    private PendingIntent defaultIntent;

    private ApkDownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitBuilder = new NotificationCompat.Builder(context);
        completeBuilder = new NotificationCompat.Builder(context);
        networkBuilder = new NotificationCompat.Builder(context);
        enabled = true;
        downloadIds = new ArrayMap<>();
        completeIds = new ArrayMap<>();
        // defaultIntent is still null during this call, so createLaunchIntent's fallback also
        // yields null here.
        defaultIntent = createLaunchIntent(this.context.getPackageName());
    }

    /**
     * Synchronized so only one instance is ever created; the Context of the first call is kept and
     * the argument of every later call is ignored.
     */
    public static synchronized ApkDownloadNotifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApkDownloadNotifier(context);
        }
        return sInstance;
    }

    /**
     * Picks ic_notification_24 only when the package name equals one hard-coded value and the
     * device runs API 21 or later; every other case gets ic_notification.
     */
    public int getNotificationIcon() {
        boolean useSilhouette = false;
        if (TextUtils.equals("tv.yixia.bobo", context.getPackageName())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outer condition already requires API 21+, so this assignment always sets true.
            useSilhouette = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
        return useSilhouette ? R.mipmap.ic_notification_24 : R.mipmap.ic_notification;
    }

    /**
     * 显示准备下载的notification(说白了就是加入下载队列，但是还没有开始下载)
     */
    public Notification notifyWaiting(final ApkDownloadObject object) {
        Notification notification = null;
        if (enabled) {
            try {
                String statusTx = context.getString(R.string.kg_apk_down_state_wait);
                // The wait text goes into the action-button slot and the status line stays empty.
                Notification built = buildNotification(waitBuilder, object, "", statusTx);
                int nid;
                // Same id rule as notifyState, so its updates replace this notice.
                if (StringUtils.isNumber(object.videoId) && !TextUtils.isEmpty(object.alias)) {
                    // Appending "1" to the decimal id gives the download-stage id, e.g. videoId
                    // "123" → 1231. A result beyond int range makes Integer.valueOf throw
                    // NumberFormatException, which the catch below turns into a null return with
                    // nothing posted.
                    nid = Integer.valueOf(object.videoId + "1");
                    downloadIds.put(object.alias, nid);
                } else {
                    // A non-numeric id or an empty alias falls back to the string's hashCode, the
                    // same id notifyComplete would use for this item.
                    nid = object.videoId.hashCode();
                    downloadIds.put(object.alias, nid);
                }
                // Posting with an id that is already showing replaces that notice instead of
                // adding a second one.
                notificationManager.notify(nid, built);
                notification = built;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notification;
    }

    /**
     * 显示开始下载的记录
     */
    public Notification notifyStarted(final ApkDownloadObject object) {
        Notification notification = null;
        if (enabled) {
            try {
                String statusTx = context.getString(R.string.kg_apk_down_state_start_doing);
                String contentTx = context.getString(R.string.kg_apk_down_state_stop);
                // The status line shows the downloading text and the action button the stop text.
                Notification built = buildNotification(waitBuilder, object, statusTx, contentTx);
                int nid;
                if (StringUtils.isNumber(object.videoId) && !TextUtils.isEmpty(object.alias)) {
                    nid = Integer.valueOf(object.videoId + "1");
                    downloadIds.put(object.alias, nid);
                } else {
                    nid = object.videoId.hashCode();
                    downloadIds.put(object.alias, nid);
                }
                notificationManager.notify(nid, built);
                notification = built;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notification;
    }

    /**
     * 显示下载状态
     */
    public Notification notifyState(final ApkDownloadObject object) {
        Notification notification = null;
        if (enabled) {
            String contentTx = "";
            String statusTx = "";
            // Maps the status to status-line and action-button text; WAITING, DEFAULT and STARTING
            // leave the status line empty. This switch sits outside the try, so a null status
            // throws NullPointerException to the caller.
            switch (object.status) {
                case WAITING: // 下载准备
                case DEFAULT:
                case STARTING:
                    contentTx = context.getString(R.string.kg_apk_down_state_wait);
                    break;
                case DOWNLOADING: // 下载中
                    statusTx = context.getString(R.string.kg_apk_down_state_doing);
                    contentTx = context.getString(R.string.kg_apk_down_state_stop);
                    break;
                case PAUSING: // 暂停
                    statusTx = context.getString(R.string.kg_apk_down_state_stop);
                    contentTx = context.getString(R.string.kg_apk_down_state_start);
                    break;
                case PAUSING_NO_NETWORK: // 网络断开
                    contentTx = context.getString(R.string.kg_apk_down_state_start);
                    statusTx = "无网络 暂停";
                    break;
                case FINISHED: // 下载完成
                    statusTx = context.getString(R.string.kg_down_state_complete);
                    contentTx = context.getString(R.string.kg_apk_down_state_install);
                    break;
                case FAILED: // 下载失败
                    statusTx = context.getString(R.string.kg_down_state_failure);
                    contentTx = context.getString(R.string.kg_apk_down_state_restart);
                    break;
                case PAUSING_SDFULL:
                    contentTx = context.getString(R.string.kg_apk_down_state_start);
                    statusTx = "SD卡已满" + " 暂停";
                    break;
                case PAUSING_SDREMOVE:
                    contentTx = context.getString(R.string.kg_apk_down_state_start);
                    statusTx = "SD卡移除" + " 暂停";
                    break;
            }
            try {
                int nid;
                // As in notifyWaiting, an empty alias also forces the hashCode path, even for a
                // numeric id.
                if (StringUtils.isNumber(object.videoId) && !TextUtils.isEmpty(object.alias)) {
                    nid = Integer.valueOf(object.videoId + "1");
                    downloadIds.put(object.alias, nid);
                } else {
                    nid = object.videoId.hashCode();
                    downloadIds.put(object.alias, nid);
                }
                // A fresh builder per call, so no field carries over from an earlier notice.
                Notification built = buildNotification(new NotificationCompat.Builder(context),
                        object, statusTx, contentTx);
                notificationManager.notify(nid, built);
                notification = built;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notification;

    }

    /**
     * 显示新的通知栏提示消息
     */
    public Notification notifyComplete(final ApkDownloadObject object) {
        Notification notification = null;
        if (enabled) {
            try {
                // The complete text goes into the status line and the action-button text is empty.
                Notification built = buildCompleteNotification(completeBuilder, object,
                        context.getResources().getString(R.string.kg_apk_down_state_complete),
                        "");
                int nid;
                if (StringUtils.isNumber(object.videoId) && !TextUtils.isEmpty(object.alias)) {
                    // Suffix "2" keeps the complete id apart from the download id, e.g. videoId
                    // "123" → 1232 while its download notice is 1231, so both can show at once.
                    nid = Integer.valueOf(object.videoId + "2");
                    completeIds.put(object.alias, nid);
                } else {
                    nid = object.videoId.hashCode();
                    completeIds.put(object.alias, nid);
                }
                notificationManager.notify(nid, built);
                notification = built;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notification;
    }

    public Notification notifyInstalled(final ApkDownloadObject object) {
        Notification notification = null;
        if (enabled) {
            try {
                // Installed means the package has a launch intent; when it has none, the complete
                // notice for that alias is cancelled and null is returned.
                if (isAppInstalled(object.alias)) {
                    Notification built = buildInstalledNotification(new NotificationCompat.Builder(context),
                            object,
                            context.getResources().getString(R.string.kg_apk_down_state_installed),
                            "");
                    int nid;
                    if (StringUtils.isNumber(object.videoId) && !TextUtils.isEmpty(object.alias)) {
                        // Same id as notifyComplete, so the installed notice replaces the complete
                        // one.
                        nid = Integer.valueOf(object.videoId + "2");
                        completeIds.put(object.alias, nid);
                    } else {
                        nid = object.videoId.hashCode();
                        completeIds.put(object.alias, nid);
                    }
                    notificationManager.notify(nid, built);
                    notification = built;
                } else {
                    cancelCompleteNotification(object.alias);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return notification;
    }

    /**
     * 关闭通知栏记录
     *
     * @param extra 主键
     */
    public void cancelCompleteNotification(String extra) {
        try {
            for (Map.Entry<String, Integer> entry : completeIds.entrySet()) {
                if (extra.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue());
                    completeIds.remove(extra);
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same search-and-remove as cancelCompleteNotification, over downloadIds and keyed by
     * object.alias.
     */
    public void cancelDownloadNotification(final ApkDownloadObject object) {
        try {
            for (Map.Entry<String, Integer> entry : downloadIds.entrySet()) {
                if (object.alias.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue());
                    downloadIds.remove(object.alias);
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 显示检查wifi.
     */
    public Notification notifyNetworkDisconnected() {
        Notification notification = null;
        if (enabled) {
            // The alert auto-cancels on tap and opens Wi-Fi settings; a failure in build or notify
            // is dropped silently and null is returned.
            networkBuilder
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_notification))
                    .setTicker("网络提醒")
                    .setContentTitle("网络提醒")
                    .setContentText("网络已经断开")
                    .setOngoing(false)
                    .setAutoCancel(true);
            networkBuilder.setContentIntent(createWifiSettingsIntent());
            try {
                Notification built = networkBuilder.build();
                notificationManager.notify(NETWORK_NOTIFY_ID, built);
                notification = built;
            } catch (Exception e) {
            }
        }
        return notification;
    }

    public Notification notifyStorageRemoved() {
        Notification notification = null;
        if (enabled) {
            // Uses the network builder and id, so this alert replaces a showing network alert, and
            // its tap also opens Wi-Fi settings.
            networkBuilder
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_notification))
                    .setTicker("存储提醒")
                    .setContentTitle("存储提醒")
                    .setContentText("存储卡已经移除")
                    .setOngoing(false)
                    .setAutoCancel(true);
            try {
                networkBuilder.setContentIntent(createWifiSettingsIntent());
                Notification built = networkBuilder.build();
                notificationManager.notify(NETWORK_NOTIFY_ID, built);
                notification = built;
            } catch (Exception e) {
            }
        }
        return notification;
    }

    /**
     * Removes whichever of the network or storage alerts is showing, since both use
     * NETWORK_NOTIFY_ID.
     */
    public void cancelNetworkNotification() {
        try {
            notificationManager.cancel(NETWORK_NOTIFY_ID);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 显示
     */
    public void enable() {
        // Turns the notify methods back on; notices already posted are not affected.
        enabled = true;
    }

    /**
     * 关闭网络提醒和下载中的通知栏
     */
    public void cancelAll() {
        // Cancels the shared alert and every download-stage notice, then empties downloadIds;
        // complete and installed notices listed in completeIds remain.
        try {
            notificationManager.cancel(NETWORK_NOTIFY_ID);
            for (Map.Entry<String, Integer> entry : downloadIds.entrySet()) {
                notificationManager.cancel(entry.getValue());
            }
            downloadIds.clear();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private PendingIntent createWifiSettingsIntent() {
        Intent newIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // Request code 0 with FLAG_UPDATE_CURRENT, so every call resolves to the same
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds a download-stage notice: when fixed at 0, ticker of file name plus status, and the
     * custom layout filled by updateRemoteViews. Auto-cancel is not set, so a tap does not remove
     * it.
     */
    private Notification buildNotification(NotificationCompat.Builder builder,
                                           final ApkDownloadObject object,
                                           String statusTx, String contentTx) {
        builder
                .setWhen(0)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification))
                .setTicker(object.getFileName() + " " + statusTx)
                .setOngoing(false);
        RemoteViews customContentView = new RemoteViews(context.getPackageName(),
                R.layout.kg_notification_apk_download_view);
        updateRemoteViews(customContentView, object, loadBitmap(object.url), statusTx, contentTx, false);
        builder.setContent(customContentView);
        // The tap action is set only when defaultIntent exists.
        if (defaultIntent != null) { // 空白点击时打开本应用
            builder.setContentIntent(defaultIntent);
        }
        return builder.build();
    }

    /**
     * tickerTx feeds both the ticker and, through the installed branch of updateRemoteViews, the
     * progress text; a tap launches the package named by alias or falls back to defaultIntent.
     */
    private Notification buildInstalledNotification(NotificationCompat.Builder builder,
                                                    final ApkDownloadObject object,
                                                    String tickerTx, String statusTx) {
        builder
                .setWhen(0)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification))
                .setTicker(object.getFileName() + " " + tickerTx)
                .setOngoing(false)
                .setAutoCancel(true);
        RemoteViews customContentView = new RemoteViews(context.getPackageName(),
                R.layout.kg_notification_apk_download_view);
        updateRemoteViews(customContentView, object, loadBitmap(object.url),
                tickerTx, statusTx, true);
        builder.setContent(customContentView);
        builder.setContentIntent(createLaunchIntentCompat(object.alias));
        return builder.build();
    }

    private Notification buildCompleteNotification(NotificationCompat.Builder builder,
                                                   final ApkDownloadObject object,
                                                   String statusTx, String contentTx) {
        // The complete notice carries the current time and auto-cancels on tap.
        builder
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_notification))
                .setTicker(object.getFileName() + " " + statusTx)
                .setOngoing(false)
                .setAutoCancel(true);
        Bitmap bitmap = loadBitmap(object.url);
        RemoteViews customContentView = new RemoteViews(context.getPackageName(), R.layout.kg_notification_apk_download_view);
        updateRemoteViews(customContentView, object, bitmap, statusTx, contentTx, false);
        builder.setContent(customContentView);
        // A tap opens the app when it is installed, otherwise it sends the install broadcast.
        builder.setContentIntent(getOpenOrInstallIntent(object));
        return builder.build();
    }

    private void updateRemoteViews(RemoteViews customContentView, final ApkDownloadObject object,
                                   Bitmap bitmap, String statusTx, String contentTx, boolean installed) {
        // Clamps both sizes into 0..total: total -1 with 500 downloaded gives 0/0; total 1000 with
        // 1200 downloaded gives 1000/1000, so the bar never overfills.
        long totalSize = Math.max(0, object.totalSize);
        long finishSize = Math.max(0, object.getDownloadedBytes());
        finishSize = Math.min(finishSize, totalSize);

        String finishText = StringUtils.byte2XB(finishSize);
        String totalText = StringUtils.byte2XB(totalSize);
        String descText = finishText + "/" + totalText;

        DebugLog.i(LOG_TAG, "initRemoteViews name = " + object.getDisplayName() + " , customContentView = "
                + customContentView + " ,contentText = " + descText + " ,statusTx = "
                + statusTx + " , apkId = " + object.videoId);


        if (bitmap != null) {
            customContentView.setImageViewBitmap(R.id.download_item_image, bitmap);
        }
        customContentView.setTextViewText(R.id.download_item_action_tx, contentTx);
        customContentView.setTextViewText(R.id.download_item_action_pause_tx, contentTx);
        customContentView.setTextViewText(R.id.download_item_title, object.getDisplayName());

        // The "done/total" text shows only when the size is known; with total 0 it is blanked.
        if (totalSize > 0) {
            customContentView.setTextViewText(R.id.download_item_progress_tx, descText);
        } else {
            customContentView.setTextViewText(R.id.download_item_progress_tx, "");
        }
        customContentView.setTextViewText(R.id.download_item_state_tx, statusTx);
        // The long sizes are narrowed to int for the progress bar, so byte counts above
        // Integer.MAX_VALUE keep only their low 32 bits.
        customContentView.setProgressBar(R.id.download_item_progress_bar, (int) totalSize,
                (int) finishSize, false);

        // Installed: the progress text set above is replaced by the status text, the status line
        // is cleared, and both buttons and the bar are hidden.
        if (installed) {
            customContentView.setTextViewText(R.id.download_item_progress_tx, statusTx);
            customContentView.setTextViewText(R.id.download_item_state_tx, "");
            customContentView.setViewVisibility(R.id.download_item_action_tx, View.GONE);
            customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
            customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
        } else {
            // Each status decides which of bar, progress text and the two buttons show and which
            // broadcast the visible button sends; a view a case leaves alone keeps its layout
            // visibility.
            switch (object.status) {
                case DEFAULT:
                case STARTING:
                    // 准备下载
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_progress_tx, View.GONE);

                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                    // Before the download runs, the action button still sends the pause broadcast.
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createPauseIntent(object.videoId));
                    break;
                case DOWNLOADING:
                    // 下载中
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_progress_tx, View.VISIBLE);

                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.VISIBLE);
                    // During a download only the pause-styled button shows, and it also sends
                    // pause.
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_pause_tx, createPauseIntent(object.videoId));
                    break;
                case FAILED: {
                    // 下载失败
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);

                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    // The button sends the restart broadcast; the progress text keeps the value
                    // set above.
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createRestartIntent(object.videoId));
                }
                break;
                case FINISHED: {
                    // 下载完成
                    if (totalSize > 0) {
                        // Finished replaces "done/total" with the total size alone.
                        customContentView.setTextViewText(R.id.download_item_progress_tx, totalText);
                    } else {
                        customContentView.setTextViewText(R.id.download_item_progress_tx, "");
                    }
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);

                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                }
                break;
                case WAITING:
                    // 下载准备
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_progress_tx, View.GONE);

                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createPauseIntent(object.videoId));
                    break;
                // All four pause reasons share one layout, whose button sends the resume
                // broadcast.
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE: {
                    // 下载暂停
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);

                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createResumeIntent(object.videoId));
                }
                break;
            }
        }
    }

    public static int getDefaultIcon() {
        return R.mipmap.ic_notification;
    }

    private Bitmap loadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        // An empty url or the literal string "null" skips loading; the null result leaves the
        // layout's default image.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals("null")) {
            return bitmap;
        }
        bitmap = ImageLoader.getInstance().loadBitmap(context, imageUrl);
        return bitmap;
    }


    /**
     * Install state here comes from AppUtils.isInstalled, not from the launch-intent check in
     * isAppInstalled.
     */
    private PendingIntent getOpenOrInstallIntent(final ApkDownloadObject object) {
        if (AppUtils.isInstalled(context, object.alias)) {
            //打开应用
            return createLaunchIntentCompat(object.alias);
        } else {
            //安装应用
            return createInstallIntent(object.videoId);
        }
    }

    private synchronized boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        //从系统获取
        if (intent == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A numeric id becomes the request code, giving each download its own PendingIntent. All
     * non-numeric ids share code 0, and extras do not tell PendingIntents apart, so
     * FLAG_UPDATE_CURRENT gives every such pause button the newest downApkId.
     */
    private PendingIntent createPauseIntent(String downApkId) {
        Intent intent = new Intent();
        intent.setAction("tv.yixia.bobo.APK_DOWNLOAD_PAUSE");
        intent.putExtra("downApkId", downApkId);
        if (StringUtils.isNumber(downApkId)) {
            return PendingIntent.getBroadcast(context, Integer.valueOf(downApkId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Same request-code scheme as createPauseIntent, with the resume action.
     */
    private PendingIntent createResumeIntent(String downApkId) {
        Intent intent = new Intent();
        intent.setAction("tv.yixia.bobo.APK_DOWNLOAD_RESUME");
        intent.putExtra("downApkId", downApkId);
        if (StringUtils.isNumber(downApkId)) {
            return PendingIntent.getBroadcast(context, Integer.valueOf(downApkId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Same request-code scheme as createPauseIntent, with the restart action.
     */
    private PendingIntent createRestartIntent(String downApkId) {
        Intent intent = new Intent();
        intent.setAction("tv.yixia.bobo.APK_DOWNLOAD_RESTART");
        intent.putExtra("downApkId", downApkId);
        if (StringUtils.isNumber(downApkId)) {
            return PendingIntent.getBroadcast(context, Integer.valueOf(downApkId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private PendingIntent createInstallIntent(String downApkId) {
        Intent intent = new Intent();
        intent.setAction("tv.yixia.bobo.APK_DOWNLOAD_INSTALL");
        intent.putExtra("downApkId", downApkId);
        if (StringUtils.isNumber(downApkId)) {
            // Request code is videoId + "2", e.g. "123" → 1232; non-numeric ids share code 2.
            return PendingIntent.getBroadcast(context, Integer.valueOf(downApkId + "2"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Creates a PendingIntent to launch the package
     */
    private synchronized PendingIntent createLaunchIntent(final String pkg) {
        if (context == null) {
            return null;
        }
        PendingIntent pendingIntent;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only this method adds the is_from_notification_ad extra; createLaunchIntentCompat
            // does not.
            intent.putExtra("is_from_notification_ad", true);
            pendingIntent = PendingIntent.getActivity(context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            return pendingIntent;
        } else {
            return defaultIntent;
        }
    }

    /**
     * Uses request code 2 like createLaunchIntent, so with FLAG_UPDATE_CURRENT a call for this
     * app's own package updates the PendingIntent that defaultIntent holds, replacing its extras
     * with none.
     */
    private synchronized PendingIntent createLaunchIntentCompat(String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        PendingIntent pendingIntent;
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = defaultIntent;
        }
        return pendingIntent;
    }
}
