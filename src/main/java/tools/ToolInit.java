/*
 * Sets the process-wide context from the given context's application context, but only when none
 * is set yet, so an earlier setup stays in place.
 */
package tools;

import android.content.Context;

import core.AppContextHolder;

/**
 * 页面启动时的工具准备：进程内 Context 还没有时补上
 */
public class ToolInit {

    public static void init(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.init(context.getApplicationContext());
        }
    }
}
