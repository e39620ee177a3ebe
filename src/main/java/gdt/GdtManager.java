/*
 * Holds process-wide reporting state. The component from createComponent sets the inited flag on
 * app create and clears it on destroy, onPermissionMissing logs a warning once, and reportDownload
 * sends a "gdt_download" event carrying the URL through EventReporter.
 */
package gdt;

import android.content.Context;

import com.mimetec.app.deliver.EventReporter;

import java.util.HashMap;
import java.util.Map;

import bx.ModuleProvider;
import component.ComponentLike;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 广点通行为上报（SDK 不在此）：组件创建即初始化，缺少设备权限时记下
 */
public class GdtManager {

    private static final String TAG = "GdtManager";

    private static final GdtManager INSTANCE = new GdtManager();

    private boolean inited;
    private boolean permissionMissing;

    public static GdtManager getInstance() {
        return INSTANCE;
    }

    /**
     * The component writes the singleton's flag directly and offers no provider, returning null.
     */
    public static ComponentLike createComponent() {
        return new ComponentLike() {
            @Override
            public void onAppCreate(Context context) {
                INSTANCE.inited = true;
            }

            @Override
            public void onAppDestroy() {
                INSTANCE.inited = false;
            }

            @Override
            public ModuleProvider provider() {
                return null;
            }
        };
    }

    public void onPermissionMissing() {
        // The flag is never reset, so repeated calls log one warning per process.
        if (!permissionMissing) {
            permissionMissing = true;
            DebugLog.w(TAG, "phone state permission missing");
        }
    }

    /**
     * 游戏里点了下载：记一次下载行为
     */
    public void reportDownload(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        EventReporter.reportEvent("gdt_download", map);
    }
}
