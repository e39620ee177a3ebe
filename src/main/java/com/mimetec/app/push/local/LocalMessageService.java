/*
 * Started service that reloads the stored message array and interval from AppPreferences on each
 * start command. It then posts showNext on a main-looper Handler once per interval. showNext shows
 * a notification for the current message and reschedules itself, so the messages cycle until the
 * service is destroyed. Each start cancels any pending post first, so repeated starts do not stack
 * timers.
 */
package com.mimetec.app.push.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.mimetec.app.global.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 本地消息：全局配置存下的 bb_local_messages（消息数组，元素为 {"title","content"} 或一段文字），
 * 每隔 bb_local_message_space_time 秒依次弹出一条通知
 */
public class LocalMessageService extends Service {

    private static final String TAG = "LocalMessageService";
    private static final String CHANNEL_ID = "bb_local_message";
    private static final int NOTIFY_ID = 0x10c;

    /**
     * Bound to the main looper, so showNext and its notification work run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, which lets removeCallbacks cancel exactly the pending post.
     */
    private final Runnable showNext = this::showNext;
    private JSONArray messages;
    private long spaceMillis;
    /**
     * Not reset in onStartCommand, so after a new start the cycle resumes from the same count,
     * wrapped by the modulo in showNext.
     */
    private int next;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels the earlier schedule first. Without this, each start would add another
        // self-repeating chain.
        handler.removeCallbacks(showNext);
        messages = null;
        try {
            String stored = AppPreferences.getInstance().getString("bb_local_messages", "");
            if (!TextUtils.isEmpty(stored)) {
                messages = new JSONArray(stored);
            }
        } catch (Exception e) {
            // A malformed array leaves messages null, so nothing is scheduled.
            DebugLog.e(TAG, "bad bb_local_messages ", e.toString());
        }
        // The interval is stored in seconds and defaults to 3600; for example, 1800 gives
        // 1,800,000 ms. Zero or a negative value disables scheduling in the check below.
        spaceMillis = AppPreferences.getInstance().getLong("bb_local_message_space_time", 60 * 60) * 1000;
        if (messages != null && messages.length() > 0 && spaceMillis > 0) {
            handler.postDelayed(showNext, spaceMillis);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // reloads the settings through this method.
        return START_STICKY;
    }

    private void showNext() {
        // The modulo wraps the index: with three messages, the fourth call shows the first again.
        // messages is non-null and non-empty here, because posts are only made after that check
        // and are cancelled before each reload.
        Object message = messages.opt(next % messages.length());
        next++;
        // The app label is the default title, and a plain-string element becomes the content
        // through String.valueOf.
        String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        String content = String.valueOf(message);
        if (message instanceof JSONObject) {
            title = ((JSONObject) message).optString("title", title);
            // For object elements, a missing title falls back to the app label, but missing
            // content becomes an empty string.
            content = ((JSONObject) message).optString("content");
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8.0 a notification needs a channel, so the channel is created before each
        // notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "本地消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // Tapping opens the app's launch activity when the package has one; otherwise the
        // notification has no tap action.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(android.app.PendingIntent.getActivity(this, 0, launch,
                    android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        // The fixed id makes each message replace the previous notification instead of adding
        // another.
        manager.notify(NOTIFY_ID, builder.build());
        // Rescheduling after posting makes the gap between messages spaceMillis, counted from the
        // end of this call.
        handler.postDelayed(showNext, spaceMillis);
    }

    @Override
    public void onDestroy() {
        // Stops the chain, so the handler no longer calls into the destroyed service.
        handler.removeCallbacks(showNext);
        super.onDestroy();
    }
}
