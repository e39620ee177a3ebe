/*
 * Downloads game extra resources one after another on a single worker thread, checks each file's
 * MD5, renames it to its install path and then records its version in GameExtraVersions. A
 * resource name stays in the downloading set from addTask until its worker run ends, whatever the
 * outcome, and a second task for that name is dropped meanwhile. A failed, mismatching or
 * unrenameable download is deleted, and the previously installed file and version stay as they
 * were.
 */
package extradownload;

import com.mimetec.app.model.GameExtraData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.DownloadTask;
import core.AppContextHolder;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 逐个下载游戏额外资源，校验 md5 后装到 getExtraFile，并在 GameExtraVersions 记下版本；
 * 校验失败时删掉下载的文件，保留旧版本。
 */
public class ExtraDownloadManager {

    private static final String TAG = "ExtraDownloadManager";

    private static final ExtraDownloadManager INSTANCE = new ExtraDownloadManager();

    /**
     * One worker thread, so queued resources run in submission order and runTask never overlaps
     * with itself.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** 正在下载或排队的资源名，同名任务只留一个 */
    private final Set<String> downloading = new HashSet<>();

    public static ExtraDownloadManager getInstance() {
        return INSTANCE;
    }

    public File getExtraDir() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "game_extra");
        dir.mkdirs();
        return dir;
    }

    public File getExtraFile(GameExtraData data) {
        // The installed file is named by resource name and type only, so a new version replaces
        // the old one at the same path.
        return new File(getExtraDir(), data.getName() + "." + data.getType());
    }

    public synchronized boolean isDownloading(String name) {
        return downloading.contains(name);
    }

    public void addTask(final DownloadTask task) {
        final GameExtraData data = (GameExtraData) task.getExtra();
        synchronized (this) {
            // add returns false when the name is already present, so a second task for the same
            // resource is dropped even if its version is newer.
            if (!downloading.add(data.getName())) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runTask(task, data);
                } finally {
                    // Removal sits in finally so that an exception in runTask cannot leave the
                    // name in the set and block later tasks for that resource.
                    synchronized (ExtraDownloadManager.this) {
                        downloading.remove(data.getName());
                    }
                }
            }
        });
    }

    private void runTask(DownloadTask task, GameExtraData data) {
        // 排队期间可能已装上同版本或更新的版本
        if (data.getVersion() <= GameExtraVersions.getInstance().getVersion(data.getName())) {
            return;
        }
        task.run();
        File file = new File(task.getPath());
        if (task.getStatus() != DownloadTask.STATUS_COMPLETE) {
            DebugLog.w(TAG, "download " + data.getName() + " failed, status " + task.getStatus());
            file.delete();
            return;
        }
        String md5 = fileMd5(file);
        // fileMd5 returns null when the file cannot be read, and equalsIgnoreCase(null) is false,
        // so an unreadable file is treated as a mismatch.
        if (!data.getMd5().equalsIgnoreCase(md5)) {
            DebugLog.w(TAG, "md5 of " + data.getName() + " is " + md5 + ", expected " + data.getMd5());
            file.delete();
            return;
        }
        File target = getExtraFile(data);
        if (!file.renameTo(target)) {
            DebugLog.w(TAG, "can not install " + target);
            file.delete();
            return;
        }
        // The version is recorded only after the rename succeeds, so a failed install keeps the
        // older version on record and a later task can try again.
        GameExtraVersions.getInstance().setVersion(data.getName(), data.getVersion());
        DebugLog.i(TAG, "installed " + data.getName() + " version " + data.getVersion());
    }

    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
