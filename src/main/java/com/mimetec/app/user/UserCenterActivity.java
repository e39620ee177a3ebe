/*
 * Activity built in code as one padded TextView that shows the AppSession uid, or a not-logged-in
 * label. start launches it from any context.
 */
package com.mimetec.app.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.session.AppSession;

/**
 * 个人中心：显示当前登录的用户
 */
public class UserCenterActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to join, so startActivity needs NEW_TASK from
            // such a caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人中心");
        TextView text = new TextView(this);
        // Converts 16 dp to pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // The uid is read once at creation, so a later login shows only after the activity is
        // recreated.
        text.setText(TextUtils.isEmpty(AppSession.uid) ? "未登录" : "用户：" + AppSession.uid);
        setContentView(text);
    }
}
