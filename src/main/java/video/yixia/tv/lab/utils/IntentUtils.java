/*
 * Asks the media scanner, by broadcast, to index one file path so it shows in the media library.
 */
package video.yixia.tv.lab.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentUtils {

    /** 通知媒体库扫描文件 */
    public static void sendMediaScanFile(Context context, String path) {
        // A null context or path sends nothing.
        if (context == null || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
