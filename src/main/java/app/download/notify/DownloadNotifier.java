/*
 * Posts and cancels download notifications through one lazily created instance that keeps the
 * first Context it is given. Three reused NotificationCompat builders map to three fixed ids:
 * showProgress and showStatus share progressBuilder and ID_PROGRESS; showDeleted, showResult and
 * showComplete share resultBuilder and ID_RESULT; the network and storage notices share
 * networkBuilder and ID_NETWORK. Each call therefore replaces the notification last posted under
 * its id. Every show method returns null when enabled is false or when building or posting throws,
 * and otherwise returns the built Notification. A tap opens one of three targets: an activity for
 * the package name plus ".download", the launcher screen, or the system Wi-Fi settings.
 */
package app.download.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.download.v1.bean.DownloadObject;
import com.example.kgdownload.R;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 下载 通知提示 扩展类
 *
 */
public class DownloadNotifier {

    private static final String TAG = "DownloadNotificationExt";

    /**
     * Checked first by every show method; when it is false they post nothing and return null.
     */
    private boolean enabled = true;

    /**
     * Posting again under the same id updates the existing notification instead of adding a new
     * one; ID_PROGRESS and ID_RESULT also serve as request codes in createContentIntent.
     */
    public static final int ID_PROGRESS = 20;
    public static final int ID_RESULT = 21;
    public static final int ID_NETWORK = 22;

    /**
     * Created on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls build only one instance.
     */
    private static DownloadNotifier instance;

    private Context context;
    /**
     * Builders keep every setting between calls, so a field that a later show method does not set
     * keeps its earlier value.
     */
    private NotificationCompat.Builder progressBuilder;
    private NotificationCompat.Builder resultBuilder;
    private NotificationCompat.Builder networkBuilder;
    private PendingIntent launcherIntent;
    private NotificationManager notificationManager;

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance whatever context they pass.
     */
    public synchronized static DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotifier(context);
        }
        return instance;
    }

    private DownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.progressBuilder = new NotificationCompat.Builder(context);
        this.resultBuilder = new NotificationCompat.Builder(context);
        this.networkBuilder = new NotificationCompat.Builder(context);
        enabled = true;
        int requestCode = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // showDeleted uses this PendingIntent as its tap action: it opens this app's launcher
        // screen, and being immutable no other app can fill in another target.
        launcherIntent = PendingIntent.getActivity(context, requestCode, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), flags);
    }

    public int getNotificationIcon() {
        // The 24 icon is chosen only when the package name equals a fixed value and the device
        // runs Lollipop (API 21) or later; otherwise the default icon is used.
        if (TextUtils.equals("tv.yixia.bobo", context.getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_notification_24;
        } else {
            return R.mipmap.ic_notification;
        }
    }

    public Notification showProgress(DownloadObject downloadObject) {
        if (!enabled) {
            return null;
        }

        // Sizes are clamped so the text never shows negative values or more downloaded than total:
        // total 1000 with 1200 downloaded shows 1000 of 1000, and a negative total shows 0. The
        // percentage comes from downloadObject.progress, and the int cast drops any fraction.
        long totalDownloadSize = Math.max(0L, downloadObject.totalSize);
        long totalDownloadedSize = Math.max(0L, downloadObject.getDownloadedBytes());
        totalDownloadedSize = Math.min(totalDownloadedSize, totalDownloadSize);
        int progress = (int) downloadObject.progress;
        String progressText = StringUtils.byte2XB(totalDownloadedSize) + "/" + StringUtils.byte2XB(totalDownloadSize) + " (" + progress + "%)";

        // setWhen(0) gives a fixed time of zero, and setOngoing(true) keeps the notification from
        // being swiped away; the ticker set here is cleared by showStatus.
        progressBuilder.setWhen(0)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(downloadObject.getDisplayName()+" 开始缓存")
                .setContentTitle(downloadObject.getDisplayName())
                .setContentText("正在缓存 "+progressText)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH);
        // Tapping opens the activity built by createContentIntent with the extra download set to
        // 20.
        progressBuilder.setContentIntent(createContentIntent(ID_PROGRESS));
        Notification notify = null;
        // A failure in build or notify is swallowed and reported as a null return.
        try {
            notify = progressBuilder.build();
            notificationManager.notify(ID_PROGRESS, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    public Notification showStatus(DownloadObject downloadObject) {
        if (!enabled) {
            return null;
        }

        Notification notify = null;
        long totalDownloadSize;
        long totalDownloadedSize;
        int progress;
        String progressText = "";
        // Active states show the same clamped size and percentage text as showProgress, while each
        // paused or terminal state shows a fixed string or string resource; any other status
        // leaves the text empty.
        switch (downloadObject.status) {
            case DEFAULT:
            case STARTING:
            case DOWNLOADING:
                totalDownloadSize = Math.max(0L, downloadObject.totalSize);
                totalDownloadedSize = Math.max(0L, downloadObject.getDownloadedBytes());
                totalDownloadedSize = Math.min(totalDownloadedSize, totalDownloadSize);
                progress = (int) downloadObject.progress;
                progressText = "正在缓存 " + StringUtils.byte2XB(totalDownloadedSize) + "/" + StringUtils.byte2XB(totalDownloadSize) + " (" + progress + "%)";
                break;
            case WAITING:
            case PAUSING:
                progressText = context.getString(R.string.kg_down_state_stop);
                break;
            case FAILED:
                progressText = context.getString(R.string.kg_down_state_failure);
                break;
            case FINISHED:
                progressText = context.getString(R.string.kg_down_state_complete);
                break;
            case PAUSING_NO_WIFI:
                progressText = "运营商网络  暂停";
                break;
            case PAUSING_NO_NETWORK:
                progressText = "无网络 暂停";
                break;
            case PAUSING_SDFULL:
                progressText = "SD卡已满 暂停";
                break;
            case PAUSING_SDREMOVE:
                progressText = "SD卡移除 暂停";
                break;
            default:
                break;
        }

        // No content intent is set here, so the tap action stays whatever progressBuilder last
        // received, which is the showProgress intent if that method was called earlier.
        progressBuilder.setWhen(0)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(null)
                .setContentTitle(downloadObject.getDisplayName())
                .setContentText(progressText)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH);
        try {
            notify = progressBuilder.build();
            notificationManager.notify(ID_PROGRESS, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    /**
     * Here source is the title; the tap action is the launcher PendingIntent built in the
     * constructor.
     */
    public Notification showDeleted(String source, DownloadObject downloadObject) {
        if (!enabled) {
            return null;
        }

        // Shares resultBuilder and ID_RESULT, so it replaces any result or completion notification
        // still shown; auto-cancel removes it when tapped.
        resultBuilder.setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(source +"已删除")
                .setContentTitle(source)
                .setContentText("已删除该缓存")
                .setOngoing(false)
                .setAutoCancel(true);
        resultBuilder.setContentIntent(launcherIntent);
        Notification notify = null;
        try {
            notify = resultBuilder.build();
            notificationManager.notify(ID_RESULT, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    public Notification showResult(DownloadObject downloadObject, String msg) {
        if (!enabled) {
            return null;
        }

        resultBuilder.setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(downloadObject.getDisplayName()+" "+msg)
                .setContentTitle(downloadObject.getDisplayName())
                .setContentText(msg)
                .setOngoing(false)
                .setAutoCancel(true);
        // createContentIntent(ID_RESULT) replaces the launcher intent that showDeleted may have
        // left on resultBuilder.
        resultBuilder.setContentIntent(createContentIntent(ID_RESULT));
        Notification notify = null;
        try {
            notify = resultBuilder.build();
            notificationManager.notify(ID_RESULT, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    public Notification showComplete(DownloadObject downloadObject) {
        if (!enabled) {
            return null;
        }

        resultBuilder.setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(downloadObject.getDisplayName() +"缓存完成")
                .setContentTitle(downloadObject.getDisplayName())
                .setContentText("缓存完成")
                .setOngoing(false)
                .setAutoCancel(true);
        // Same target as showResult, so a completion notice replaces any result notice under
        // ID_RESULT.
        resultBuilder.setContentIntent(createContentIntent(ID_RESULT));
        Notification notify = null;
        try {
            notify = resultBuilder.build();
            notificationManager.notify(ID_RESULT, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    public void cancelResult() {
        notificationManager.cancel(ID_RESULT);
    }

    /**
     * Unlike cancelResult, any Throwable thrown by the cancel is caught and printed.
     */
    public void cancelProgress() {
        try {
            notificationManager.cancel(ID_PROGRESS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Notification showNetworkDisconnected() {
        if (!enabled) {
            return null;
        }

        networkBuilder.setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker("网络提醒")
                .setContentTitle("网络提醒")
                .setContentText("网络已经断开")
                .setOngoing(false)
                .setAutoCancel(true);
        // Tapping opens the system Wi-Fi settings screen.
        networkBuilder.setContentIntent(createWifiSettingsIntent());
        Notification notify = null;
        try {
            notify = networkBuilder.build();
            notificationManager.notify(ID_NETWORK, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    public Notification showWifiDisconnected() {
        if (!enabled) {
            return null;
        }

        networkBuilder.setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker("网络提醒")
                .setContentTitle("网络提醒")
                .setContentText("Wifi 已经断开")
                .setOngoing(false)
                .setAutoCancel(true);
        networkBuilder.setContentIntent(createWifiSettingsIntent());
        Notification notify = null;
        try {
            notify = networkBuilder.build();
            notificationManager.notify(ID_NETWORK, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    public Notification showStorageRemoved() {
        if (!enabled) {
            return null;
        }

        networkBuilder.setWhen(System.currentTimeMillis())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker("存储提醒")
                .setContentTitle("存储提醒")
                .setContentText("存储卡已经移除")
                .setOngoing(false)
                .setAutoCancel(true);
        Notification notify = null;
        try {
            // Here the tap intent is set inside the try, so a failure while creating it also
            // yields null; the storage notice opens the Wi-Fi settings as well.
            networkBuilder.setContentIntent(createWifiSettingsIntent());
            notify = networkBuilder.build();
            notificationManager.notify(ID_NETWORK, notify);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    public void cancelNetwork() {
        notificationManager.cancel(ID_NETWORK);
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Removes all three notifications and leaves enabled unchanged.
     */
    public void cancelAll() {
        notificationManager.cancel(ID_PROGRESS);
        notificationManager.cancel(ID_RESULT);
        notificationManager.cancel(ID_NETWORK);
    }

    private Notification refreshProgress(DownloadObject downloadObject) {
        // Gives the same result as showProgress, including null when notifications are disabled.
        return showProgress(downloadObject);
    }

    /**
     * The action is the package name plus ".download", and the extra download carries notifyType.
     * Using notifyType as the request code keeps the progress (20) and result (21) PendingIntents
     * separate, and FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
     * same code.
     */
    private PendingIntent createContentIntent(int notifyType) {
        Intent intent = new Intent(context.getPackageName() + ".download");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("download", notifyType);

        int requestCode = notifyType;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means repeated calls update a single PendingIntent
     * for the system Wi-Fi settings action.
     */
    private PendingIntent createWifiSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        int requestCode = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }


}
