package com.pelteno.prompt;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示条
 */
public class ToastPrompt {

    private static final ToastPrompt INSTANCE = new ToastPrompt();

    public static ToastPrompt getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
