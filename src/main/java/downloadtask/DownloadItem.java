package downloadtask;

/**
 * What a queued download is to the managers: key, status code, directory, size.
 */
public interface DownloadItem {

    String getKey();

    int getMode();

    /**
     * Status is a bare int code. The downloaders copy it into a queue entry when they create it.
     */
    int getStatusCode();

    void setStatusCode(int statusCode);

    boolean isResumable();

    boolean isCancellable();

    boolean isDeletable();

    boolean isStorageFull();

    void setDisplayName(String displayName);

    int getWeight();

    String getDirectory();

    long getDownloadedBytes();

    boolean isShowNotification();
}
