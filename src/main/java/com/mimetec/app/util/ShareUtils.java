/*
 * Two activity helpers. share starts the system chooser with a plain-text share intent, and
 * showGameInfo shows a dialog with version, channel and device id from DeviceInfo and
 * ChannelHelper.
 */
package com.mimetec.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import channel.ChannelHelper;
import core.DeviceInfo;

/**
 * 分享与游戏信息
 */
public class ShareUtils {

    /**
     * 系统分享：标题、文字与链接交给 ACTION_SEND 选择器
     */
    public static void share(Activity activity, String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // With empty text only the url is sent; otherwise the text and url are joined by one
        // space.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url : text + " " + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 游戏信息弹窗：应用名、版本、渠道与设备 id
     */
    public static void showGameInfo(Activity activity) {
        String info = "版本：" + DeviceInfo.getAppVersionName(activity)
                + "\n渠道：" + ChannelHelper.getInstance().getChannel("cha")
                + "\nID：" + DeviceInfo.getGameUdid(activity);
        new AlertDialog.Builder(activity).setTitle(DeviceInfo.getAppName(activity))
                .setMessage(info).setPositiveButton("确定", null).show();
    }
}
