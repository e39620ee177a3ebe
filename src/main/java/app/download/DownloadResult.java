/*
 * Mutable holder that a downloader fills with a status code and a progress value.
 */
package app.download;

/**
 * 一次下载的结果：status 0 未定，1 成功，-1 失败，-2 已取消
 */
public class DownloadResult {
    private int status;
    private int progress;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
