/*
 * Builds and shows a message dialog with one or two buttons from a fixed layout, moving calls made
 * off the main thread onto it. Each button dismisses the dialog and then invokes its listener, if
 * one was given.
 */
package com.download.v1.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.kgdownload.R;

/**
 * 下载提示框：一条消息，一个或两个按钮（negativeText 为空时只有确认按钮）
 */
public class DialogUtils {

    public static Dialog showDialog(final Activity activity, final String message, final String positiveText, final String negativeText,
                                    final DialogInterface.OnClickListener positive,
                                    final DialogInterface.OnClickListener negative,
                                    final DialogInterface.OnCancelListener cancel,
                                    final DialogInterface.OnDismissListener dismiss) {
        // A missing or finishing activity gets no dialog and the caller gets null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // 下载事件来自下载线程：对话框回到主线程再弹
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The reposted call runs this method again on the main thread, so the activity check
            // is repeated there; the caller still receives null even though a dialog may appear
            // later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showDialog(activity, message, positiveText, negativeText, positive, negative, cancel, dismiss);
                }
            });
            return null;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kg_down_tip_title_dialog);
        ((TextView) dialog.findViewById(R.id.common_dialog_messageTx)).setText(message);
        TextView confirm = dialog.findViewById(R.id.common_dialog_confirmTx);
        confirm.setText(positiveText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a dismiss, not a cancel, so a button tap triggers the dismiss listener
                // but not the cancel listener.
                dialog.dismiss();
                if (positive != null) {
                    positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        TextView cancelTx = dialog.findViewById(R.id.common_dialog_cancelTx);
        // Only null hides the cancel button and its divider line; an empty string still shows a
        // blank second button.
        if (negativeText == null) {
            cancelTx.setVisibility(View.GONE);
            dialog.findViewById(R.id.common_dialog_btn_line).setVisibility(View.GONE);
        } else {
            cancelTx.setText(negativeText);
            cancelTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negative != null) {
                        negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }
        // The cancel listener covers closes such as the back key, while the dismiss listener runs
        // for every close, button taps included.
        dialog.setOnCancelListener(cancel);
        dialog.setOnDismissListener(dismiss);
        dialog.show();
        return dialog;
    }
}
