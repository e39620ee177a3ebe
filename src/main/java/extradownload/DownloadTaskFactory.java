/*
 * Builds a DownloadTask for one game extra resource, aimed at a temporary file in the extra
 * directory that ExtraDownloadManager later verifies and renames into place.
 */
package extradownload;

import com.mimetec.app.model.GameExtraData;

import java.io.File;

import app.download.DownloadListener;
import app.download.DownloadTask;

/**
 * 为游戏额外资源建下载任务：先下到临时文件，校验后由 ExtraDownloadManager 安装
 */
public class DownloadTaskFactory {

    public static DownloadTask create(int type, GameExtraData data, DownloadListener listener) {
        // The temp name joins name and version, so name "a" at version 3 becomes "a_3.tmp" and two
        // versions of one resource use different files.
        File tmp = new File(ExtraDownloadManager.getInstance().getExtraDir(),
                data.getName() + "_" + data.getVersion() + ".tmp");
        return new DownloadTask(type, data.getDownloadUrl(), tmp.getPath(), data.getMd5(), data, listener);
    }
}
