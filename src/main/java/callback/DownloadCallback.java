package callback;

/**
 * What an HTTP worker tells its task: whether it still runs.
 */
public interface DownloadCallback<T> {

    /**
     * Answers whether the owning task still runs at the moment of the call.
     */
    boolean isActive();
}
