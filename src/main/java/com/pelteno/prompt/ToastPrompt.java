/*
 * Singleton offering a short toast and a single-button dialog; show behaves exactly like
 * showToast.
 */
package com.pelteno.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示：吐司与单按钮弹窗
 */
public class ToastPrompt {

    private static final ToastPrompt INSTANCE = new ToastPrompt();

    public static ToastPrompt getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, String text) {
        // Using the application context lets the toast outlive the calling activity without
        // holding a reference to it.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void show(Context context, String text) {
        showToast(context, text);
    }

    /**
     * 单按钮弹窗，button 为按钮文字，listener 可为空（点击即关闭）
     */
    public void showDialog(Activity activity, String text, String button, DialogInterface.OnClickListener listener) {
        // A null or finishing activity is skipped, because adding a dialog to a window that is
        // going away can throw.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(button, listener).show();
    }
}
