/*
 * A ProgressDialog subclass that adds nothing beyond its Context constructor.
 */
package com.mimetec.app.commview.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中弹窗（转圈 + 文字）
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
